/*
 * Declares developer-only fakes for the app: fake device entries, a faked app update and its
 * service behavior, a faked onboarding install outcome, an onboarding skip flag and a faked device
 * conflict. Each fake is read as a flow that callers collect and is changed through a matching
 * setter, so observers see every change. The nested enums pick a forced outcome per service, with
 * None as the neutral choice.
 */
package com.veltanix.manager.features.app_dev

import com.veltanix.manager.features.app_update.AppUpdateAvailability
import com.veltanix.manager.product.ProductFamily

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface DevService {
    /**
     * Entries come back as a list in the order they were first added, and adding an entry whose
     * uuid is already present replaces it.
     */
    fun fakePhaseSelectionEntries(): Flow<List<FakePhaseSelectionEntry>>
    fun fakeAppUpdateAvailability(): StateFlow<AppUpdateAvailability>
    fun addFakePhaseSelectionEntry(fakePhaseSelectionEntry: FakePhaseSelectionEntry)
    /**
     * The block receives the current availability and returns its replacement.
     */
    fun updateFakeAppUpdateAvailability(block: (AppUpdateAvailability) -> AppUpdateAvailability)

    fun fakeAppUpdateServiceBehaviour(): StateFlow<FakeAppUpdateServiceBehavior>

    fun setFakeAppUpdateServiceBehavior(behaviour: FakeAppUpdateServiceBehavior)

    /** The next install outcome the DevWindow simulates for onboarding. */
    fun fakeOnboardingInstallOutcome(): StateFlow<FakeOnboardingInstallOutcome>
    fun setFakeOnboardingInstallOutcome(outcome: FakeOnboardingInstallOutcome)

    /**
     * Reverts the faked availability and the app update service behavior together, including what
     * has been persisted.
     */
    fun resetFakeAppUpdateSettings()

    /**
     * Whether onboarding is skipped in this desktop build.
     */
    fun isOnboardingSkipped(): StateFlow<Boolean>
    fun setOnboardingSkipped(isSkipped: Boolean)

    fun fakeDeviceConflict(): StateFlow<FakeDeviceConflict>
    fun setFakeDeviceConflict(conflict: FakeDeviceConflict)

    data class FakePhaseSelectionEntry(
        val uuid: String,
        val deviceName: String,
        val serialNumber: String,
        val productType: ProductFamily,
    )

    enum class FakeMyAccountServiceBehavior {
        None,
        ForceFailure,
        ForceSuccess
    }

    enum class FakeConfirmEmailServiceBehavior {
        None,
        ForceFailure,
        ForceSuccess
    }

    enum class FakeSignUpServiceBehavior {
        None,
        ForceFailure,
        ForceSuccess
    }

    enum class FakeProfileServiceBehavior {
        None,
        ForceFailure,
        ForceSuccess
    }

    enum class FakeIdentityServiceBehaviour {
        None,
        ForceFailure,
        ForceSuccess,
    }

    enum class FakeAppUpdateServiceBehavior {
        None,
        ForceFailure,
        ForceSuccess
    }


    /** Outcome faked for the next onboarding install. */
    enum class FakeOnboardingInstallOutcome {
        // Default; no outcome is faked.
        None,

        Success,

        AlreadyUpToDate,

        Error,
    }

    /**
     * None means no conflict is faked, and it is the starting value.
     */
    enum class FakeDeviceConflict {
        None,
        LegacyPhaseManager,
        Generic,
        NotResponding,
    }
}
