/*
 * Keeps every developer fake in a MutableStateFlow that is handed out directly, so a setter's
 * change reaches collectors at once. Availability and app update service behavior are loaded from
 * AppUpdatePersistenceRepository at construction and written back together after either changes.
 * The onboarding skip flag is mirrored through OnboardingSkipRepository, while the install outcome
 * and device conflict live only in memory and start at None. Fake device entries sit in a map
 * keyed by uuid and are republished as a list after every addition.
 */
package com.veltanix.manager.features.app_dev

import com.veltanix.logger.Logger
import com.veltanix.manager.features.app_update.AppUpdateAvailability

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

internal class DevServiceImpl(
    private val appUpdatePersistenceRepository: AppUpdatePersistenceRepository,
    private val onboardingSkipRepository: OnboardingSkipRepository,
) : DevService {

    /**
     * Keyed by uuid, so adding an entry with an existing uuid replaces it, and the
     * insertion-ordered map keeps it in its original position.
     */
    private val fakePhaseSelectionEntries: MutableMap<String, DevService.FakePhaseSelectionEntry> =
        mutableMapOf()

    /**
     * Published snapshot of the map's values, starting empty.
     */
    private val fakePhaseSelectionEntriesFlow =
        MutableStateFlow<List<DevService.FakePhaseSelectionEntry>>(emptyList())

    /**
     * Seeded from persisted settings when present, otherwise from the defaults, for example not
     * available with versions 0.0.0 and 9.9.9.
     */
    private val fakeAppUpdateAvailabilityFlow =
        MutableStateFlow(loadAppUpdateAvailability())

    private val fakeIdentityServiceBehaviourFlow =
        MutableStateFlow(DevService.FakeIdentityServiceBehaviour.None)

    private val fakeProfileServiceBehaviorFlow =
        MutableStateFlow(DevService.FakeProfileServiceBehavior.None)

    private val fakeSignUpServiceBehaviorFlow =
        MutableStateFlow(DevService.FakeSignUpServiceBehavior.None)

    private val fakeConfirmEmailServiceBehaviorFlow =
        MutableStateFlow(DevService.FakeConfirmEmailServiceBehavior.None)

    private val fakeMyAccountServiceBehaviorFlow =
        MutableStateFlow(DevService.FakeMyAccountServiceBehavior.None)

    private val fakeAppUpdateServiceBehaviorFlow = MutableStateFlow(loadAppUpdateServiceBehavior())

    private val fakeOnboardingInstallOutcomeFlow =
        MutableStateFlow(DevService.FakeOnboardingInstallOutcome.None)

    private val isOnboardingSkippedFlow =
        MutableStateFlow(onboardingSkipRepository.readIsOnboardingSkipped())

    private val fakeDeviceConflictFlow =
        MutableStateFlow(DevService.FakeDeviceConflict.None)

    override fun fakePhaseSelectionEntries(): Flow<List<DevService.FakePhaseSelectionEntry>> {
        return fakePhaseSelectionEntriesFlow
    }

    override fun fakeAppUpdateAvailability(): StateFlow<AppUpdateAvailability> {
        return fakeAppUpdateAvailabilityFlow
    }

    override fun addFakePhaseSelectionEntry(fakePhaseSelectionEntry: DevService.FakePhaseSelectionEntry) {
        fakePhaseSelectionEntries[fakePhaseSelectionEntry.uuid] = fakePhaseSelectionEntry
        fakePhaseSelectionEntriesFlow.update {
            // The values are copied into a new list, so the flow holds a snapshot and later map
            // changes do not alter lists already emitted.
            fakePhaseSelectionEntries.values.toList()
        }
    }

    override fun updateFakeAppUpdateAvailability(block: (AppUpdateAvailability) -> AppUpdateAvailability) {
        fakeAppUpdateAvailabilityFlow.update { block(fakeAppUpdateAvailabilityFlow.value) }
        // Saving writes the new availability together with the current behavior, because both live
        // in one persisted record.
        saveAppUpdateSettings()
    }

    override fun fakeAppUpdateServiceBehaviour(): StateFlow<DevService.FakeAppUpdateServiceBehavior> {
        return fakeAppUpdateServiceBehaviorFlow
    }

    override fun setFakeAppUpdateServiceBehavior(behaviour: DevService.FakeAppUpdateServiceBehavior) {
        fakeAppUpdateServiceBehaviorFlow.update { behaviour }
        saveAppUpdateSettings()
    }

    override fun fakeOnboardingInstallOutcome(): StateFlow<DevService.FakeOnboardingInstallOutcome> = fakeOnboardingInstallOutcomeFlow

    override fun setFakeOnboardingInstallOutcome(outcome: DevService.FakeOnboardingInstallOutcome) {
        // Not persisted, so a new instance starts again at None.
        fakeOnboardingInstallOutcomeFlow.update { outcome }
    }

    override fun isOnboardingSkipped(): StateFlow<Boolean> = isOnboardingSkippedFlow

    override fun setOnboardingSkipped(isSkipped: Boolean) {
        // The flow changes first so observers update even while the preference write is still
        // running.
        isOnboardingSkippedFlow.value = isSkipped
        onboardingSkipRepository.writeIsOnboardingSkipped(isSkipped)
    }

    override fun fakeDeviceConflict(): StateFlow<DevService.FakeDeviceConflict> = fakeDeviceConflictFlow

    override fun setFakeDeviceConflict(conflict: DevService.FakeDeviceConflict) {
        fakeDeviceConflictFlow.update { conflict }
    }

    override fun resetFakeAppUpdateSettings() {
        // The cleared store is not rewritten with the defaults below, so the next load finds no
        // settings and falls back to the same defaults.
        appUpdatePersistenceRepository.clearSettings()

        fakeAppUpdateAvailabilityFlow.update {
            fakeAppUpdate()
        }

        fakeAppUpdateServiceBehaviorFlow.update { DevService.FakeAppUpdateServiceBehavior.None }
    }

    /**
     * The behavior is stored by its enum name and parsed back with valueOf when loading.
     */
    private fun saveAppUpdateSettings() {
        val availability = fakeAppUpdateAvailabilityFlow.value
        val behaviour = fakeAppUpdateServiceBehaviorFlow.value

        appUpdatePersistenceRepository.writeAppUpdateSettings(
            AppUpdateSettings(
                isUpdateAvailable = availability.isAvailable,
                currentVersion = availability.currentVersion,
                repoVersion = availability.currentVersionFromRepository,
                behavior = behaviour.name,
            )
        )
    }

    /**
     * An unknown stored name makes valueOf throw IllegalArgumentException, which is logged and
     * mapped to None, as is a missing record.
     */
    private fun loadAppUpdateServiceBehavior(): DevService.FakeAppUpdateServiceBehavior {
        val persistedAppUpdateSettings = appUpdatePersistenceRepository.readAppUpdateSettings()

        return if (persistedAppUpdateSettings != null) {
            try {
                DevService.FakeAppUpdateServiceBehavior.valueOf(persistedAppUpdateSettings.behavior)
            } catch (e: IllegalArgumentException) {
                Logger.error(e.localizedMessage, e)
                DevService.FakeAppUpdateServiceBehavior.None
            }
        } else {
            DevService.FakeAppUpdateServiceBehavior.None
        }
    }

    /**
     * A missing record gives the defaults, not available with current version 0.0.0 and repository
     * version 9.9.9.
     */
    private fun loadAppUpdateAvailability(): AppUpdateAvailability {
        val persistedAppUpdateSettings = appUpdatePersistenceRepository.readAppUpdateSettings()

        return if (persistedAppUpdateSettings != null) {
            fakeAppUpdate(persistedAppUpdateSettings.isUpdateAvailable, persistedAppUpdateSettings.currentVersion, persistedAppUpdateSettings.repoVersion)
        } else fakeAppUpdate()
    }

    /**
     * Only the availability flag and the two versions vary; the change notes and release date are
     * always the same fixed values.
     */
    private fun fakeAppUpdate(
        isAvailable: Boolean = false,
        currentVersion: String = "0.0.0",
        repoVersion: String = "9.9.9",
    ) = AppUpdateAvailability(
        isAvailable = isAvailable,
        currentVersion = currentVersion,
        currentVersionFromRepository = repoVersion,
        releaseNotesByLanguage = mapOf("en" to FAKE_APP_UPDATE_NOTES),
        releaseDate = "2026-01-01",
    )

    /**
     * The notes are offered under the single "en" key of the change notes map.
     */
    private companion object {
        private val FAKE_APP_UPDATE_NOTES = listOf(
            "Fake update offered by the DevWindow.",
            "These notes only fill the update screen.",
            "A longer line to check how a note wraps when it runs past the width of the changelog panel.",
        )
    }
}
