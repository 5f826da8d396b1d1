/*
 * The family's onboarding hooks: the receiver plugged in, install readiness while one is plugged
 * in, and the dashboard warmed up before the onboarding hands over to it; the tutorial clip with
 * its subtitles, shipped in the program's files; and the install, which brings the receiver onto the
 * shipped firmware and pairs both remote sides.
 */
package com.veltanix.manager.product.phase

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import com.veltanix.manager.features.app_navigation.NavigationSection
import com.veltanix.manager.features.phase_onboarding.InstallOutcome
import com.veltanix.manager.features.phase_onboarding.OnboardingFamilyInstaller
import com.veltanix.manager.features.phase_onboarding.ProductOnboarding
import com.veltanix.manager.features.phase_onboarding.ProductTutorials
import com.veltanix.manager.features.phase_onboarding.redux.DjSoftware
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.ui_components.dashboard.DashboardRemoteSide
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.onboarding_loading_description
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import org.jetbrains.compose.resources.StringResource
import java.io.IOException

class PhaseOnboarding(
    private val receivers: PhaseReceivers,
    phaseSelectionService: PhaseSelectionService,
) : ProductOnboarding {
    override val family: ProductFamily get() = PhaseFamily

    /** Reads each plugged receiver once, so the dashboard opens on a device that has answered. */
    override suspend fun prewarmDashboard() {
        receivers.products().forEach { runCatching { receivers.read(it) } }
    }

    /** Composes the dashboard out of sight. */
    @Composable
    override fun DashboardGpuWarmup() {
        Box(Modifier.size(1.dp).alpha(0f)) { PhaseHomeScreen(NavigationSection.DASHBOARD) }
    }

    override val installingDescription: StringResource get() = Res.string.onboarding_loading_description

    /** The selected receiver's serial number while it is plugged in, not merely the first one plugged. */
    override val connectedSerial: Flow<String?> =
        combine(phaseSelectionService.selectedEntry, receivers.connected) { entry, connected ->
            connected.firstOrNull { it.lockedSerialNumber == entry?.serialNumber }?.lockedSerialNumber
        }

    override val installBarShowsFlashOnly: Boolean get() = false

    @Composable
    override fun rememberInstallReady(): Boolean = receivers.connected.collectAsState().value.isNotEmpty()

    override val installFailedHelpUrl: String get() = "https://support.vendor.example/support/home"
}

private const val TUTORIAL_FILES = "files/tutorials"

/** One placeholder clip for every step and tab, with English subtitles. */
class PhaseTutorials : ProductTutorials {
    override val family: ProductFamily get() = PhaseFamily
    override val stepCount: Int get() = 3
    override val hasDjSoftwareTabs: Boolean get() = true

    override fun videoUrl(step: Int, tab: DjSoftware): String =
        javaClass.getResource("/composeResources/com.veltanix.phase_manager.resources/$TUTORIAL_FILES/phase_tutorial.mp4")
            ?.toExternalForm().orEmpty()

    override fun subtitleLanguages(step: Int, tab: DjSoftware): List<String> = listOf("en")

    override suspend fun subtitleFile(step: Int, tab: DjSoftware, language: String): ByteArray? =
        if (language in subtitleLanguages(step, tab)) Res.readBytes("$TUTORIAL_FILES/phase_tutorial_$language.srt") else null
}

/**
 * Flashes the firmware the program ships onto a plugged receiver that runs an older one, waits for
 * it to come back from the reboot, then pairs both remote sides.
 */
class PhaseOnboardingInstaller(private val receivers: PhaseReceivers) : OnboardingFamilyInstaller {
    override val family: ProductFamily get() = PhaseFamily

    override suspend fun install(serialNumber: String, onProgress: (progressPercent: Float) -> Unit): Result<InstallOutcome> {
        var receiver = receivers.receiverFor(serialNumber)
            ?: return Result.failure(IOException("Receiver $serialNumber is not plugged in"))
        val image = shippedFirmware()
        val outdated = receiver.runsOlderThan(image)
        val sides = DashboardRemoteSide.entries
        return try {
            if (outdated) receiver = receivers.flash(receiver, image) { done -> onProgress(done * FLASH_SHARE) }
            sides.forEachIndexed { index, side ->
                receivers.session(receiver, writes = true) { it.writeRegister(REQ_PAIRING, side.ordinal, byteArrayOf(1)) }
                onProgress(FLASH_SHARE + (1 - FLASH_SHARE) * (index + 1f) / sides.size)
            }
            Result.success(if (outdated) InstallOutcome.FIRMWARE_UPDATED else InstallOutcome.FIRMWARE_ALREADY_UP_TO_DATE)
        } catch (e: IOException) {
            Result.failure(e)
        }
    }

    override suspend fun isConfirmedUpToDate(serialNumber: String): Boolean =
        receivers.receiverFor(serialNumber)?.let { !it.runsOlderThan(shippedFirmware()) } ?: false
}

private const val FLASH_SHARE = 0.9f
