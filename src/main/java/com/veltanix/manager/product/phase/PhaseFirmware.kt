/*
 * The receiver firmware the program ships (files/firmware; the image's first two bytes are its
 * version, major then minor), which the onboarding installs and the Updates section offers, the
 * flash that waits for the receiver to come back from its reboot, and the family's stress-test
 * target, which flashes it onto every plugged receiver and checks they come back running it.
 */
package com.veltanix.manager.product.phase

import com.veltanix.logger.Logger
import com.veltanix.manager.features.app_dev.firmware_stress.FirmwareStressDevice
import com.veltanix.manager.features.app_dev.firmware_stress.FirmwareStressFlash
import com.veltanix.manager.features.app_dev.firmware_stress.FirmwareStressTarget
import com.veltanix.manager.features.app_exit.CriticalOperation
import com.veltanix.manager.features.app_exit.CriticalOperationGuard
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.ui_components.dialogBox.DialogBoxSideEffect
import com.veltanix.manager.ui_components.dialogBox.DialogBoxStateItem
import com.veltanix.manager.ui_components.updates.deviceUpdateConfirmationDialog
import com.veltanix.phase_manager.resources.Res
import com.veltanix.sdk.product.common.Version
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import java.io.IOException
import kotlin.time.Duration.Companion.seconds

internal suspend fun shippedFirmware(): ByteArray = Res.readBytes("files/firmware/phase_receiver.bin")

/** The image's version as a descriptor's bcdDevice holds it. */
private val ByteArray.bcdVersion: Int get() = (this[0].toInt() and 0xFF shl 8) or (this[1].toInt() and 0xFF)

internal fun ByteArray.firmwareVersion(): String = Version.fromShort(bcdVersion.toShort()).toString()

/** Compares the descriptor's bcdDevice with the image's version; an unknown version is older. */
internal fun PhaseReceiver.runsOlderThan(image: ByteArray): Boolean = (infos()?.version?.toInt() ?: 0) and 0xFFFF < image.bcdVersion

private val REBOOT_TIMEOUT = 30.seconds

/** Flashes [image] onto [receiver] and waits for it to come back from the reboot; returns the receiver it then is. */
internal suspend fun PhaseReceivers.flash(receiver: PhaseReceiver, image: ByteArray, onProgress: (Float) -> Unit): PhaseReceiver {
    val serialNumber = receiver.lockedSerialNumber
    session(receiver, writes = true) { it.downloadFirmware(image, onProgress) }
    return withTimeoutOrNull(REBOOT_TIMEOUT) {
        connected.map { list -> list.firstOrNull { it.lockedSerialNumber == serialNumber && it !== receiver } }.filterNotNull().first()
    } ?: throw IOException("Receiver $serialNumber did not come back after its firmware update")
}

/** What the Updates section shows: a dialog, or how an update ended. */
sealed interface PhaseUpdateEffect {
    class Dialog(override val stateItem: DialogBoxStateItem) : PhaseUpdateEffect, DialogBoxSideEffect

    class Ended(val error: Throwable?) : PhaseUpdateEffect
}

/**
 * The receiver update the Updates section asks for: once confirmed, the image is flashed while
 * quitting is refused for the firmware update and the selection waits for the receiver to return.
 */
class PhaseFirmwareUpdate(
    private val receivers: PhaseReceivers,
    private val guard: CriticalOperationGuard,
    private val selection: PhaseSelectionService,
    private val scope: CoroutineScope,
) {
    val effects = MutableSharedFlow<PhaseUpdateEffect>(extraBufferCapacity = 4)

    /** Asks first; confirming flashes [image] onto the receiver [serialNumber]. */
    fun confirm(serialNumber: String, image: ByteArray, isReinstall: Boolean) {
        effects.tryEmit(
            PhaseUpdateEffect.Dialog(
                deviceUpdateConfirmationDialog(image.firmwareVersion(), isReinstall) {
                    scope.launch {
                        val error = update(serialNumber, image).exceptionOrNull()
                        error?.let { Logger.error("Firmware update of $serialNumber failed", it) }
                        effects.emit(PhaseUpdateEffect.Ended(error))
                    }
                },
            ),
        )
    }

    suspend fun update(serialNumber: String, image: ByteArray): Result<PhaseReceiver> = try {
        guard.hold(CriticalOperation.FirmwareUpdate) {
            selection.withAutoSelectionPaused {
                val receiver = receivers.receiverFor(serialNumber) ?: throw IOException("Receiver $serialNumber is not plugged in")
                val flashed = receivers.flash(receiver, image) {}
                // The selection lists it again before it resumes, so the home is not left for the reboot.
                selection.refreshSelection()
                Result.success(flashed)
            }
        }
    } catch (e: IOException) {
        Result.failure(e)
    }
}

class PhaseFirmwareStressTarget(private val receivers: PhaseReceivers) : FirmwareStressTarget {
    override val family: ProductFamily get() = PhaseFamily

    override fun devices(): Flow<List<FirmwareStressDevice>> =
        combine(receivers.connected, receivers.inDownloadMode) { connected, stuck ->
            connected.map { FirmwareStressDevice("Receiver", it.lockedSerialNumber, "running", it.firmwareVersion, isReady = true) } +
                stuck.map { FirmwareStressDevice("Receiver", it.serialNumber(), "firmware-download mode", null, isReady = false) }
        }

    override suspend fun embeddedFirmware(): String = shippedFirmware().firmwareVersion()

    override suspend fun notReadyReason(): String? = stuckReason() ?: "no receiver plugged in".takeIf { receivers.products().isEmpty() }

    override suspend fun flashAll(onProgress: (Float) -> Unit): Result<FirmwareStressFlash> {
        val image = shippedFirmware()
        val targets = receivers.products()
        return try {
            targets.forEachIndexed { index, receiver ->
                receivers.session(receiver, writes = true) { it.downloadFirmware(image) { done -> onProgress((index + done) / targets.size) } }
            }
            Result.success(FirmwareStressFlash())
        } catch (e: IOException) {
            Result.failure(e)
        }
    }

    override suspend fun verifyFlashed(): String? {
        val shipped = embeddedFirmware()
        return receivers.products().filter { it.firmwareVersion != shipped }
            .takeIf { it.isNotEmpty() }
            ?.joinToString(prefix = "not on $shipped: ") { "${it.lockedSerialNumber} runs ${it.firmwareVersion}" }
    }

    override suspend fun stuckReason(): String? =
        receivers.inDownloadMode.value.firstOrNull()?.let { "receiver ${it.serialNumber()} in firmware-download mode" }
}
