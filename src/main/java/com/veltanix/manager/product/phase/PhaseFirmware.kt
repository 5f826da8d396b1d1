/*
 * The receiver firmware the program ships (files/firmware; the image's first two bytes are its
 * version, major then minor), which the onboarding installs, and the family's stress-test target,
 * which flashes it onto every plugged receiver and checks they come back running it.
 */
package com.veltanix.manager.product.phase

import com.veltanix.manager.features.app_dev.firmware_stress.FirmwareStressDevice
import com.veltanix.manager.features.app_dev.firmware_stress.FirmwareStressFlash
import com.veltanix.manager.features.app_dev.firmware_stress.FirmwareStressTarget
import com.veltanix.manager.product.ProductFamily
import com.veltanix.phase_manager.resources.Res
import com.veltanix.sdk.product.common.Version
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import java.io.IOException

internal suspend fun shippedFirmware(): ByteArray = Res.readBytes("files/firmware/phase_receiver.bin")

/** The image's version as a descriptor's bcdDevice holds it. */
private val ByteArray.bcdVersion: Int get() = (this[0].toInt() and 0xFF shl 8) or (this[1].toInt() and 0xFF)

internal fun ByteArray.firmwareVersion(): String = Version.fromShort(bcdVersion.toShort()).toString()

/** Compares the descriptor's bcdDevice with the image's version; an unknown version is older. */
internal fun PhaseReceiver.runsOlderThan(image: ByteArray): Boolean = (infos()?.version?.toInt() ?: 0) and 0xFFFF < image.bcdVersion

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
