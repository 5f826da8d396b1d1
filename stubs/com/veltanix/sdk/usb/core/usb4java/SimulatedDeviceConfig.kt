/*
 * Stand-in for the maker's device SDK (not available here): the setting that says which simulated
 * devices are plugged in, read by the simulated usb4java engine.
 *
 * Devices come from the system property phase.sim.devices (or env PHASE_SIM_DEVICES) and from the
 * file named by phase.sim.devicesFile (or env PHASE_SIM_DEVICES_FILE, default
 * ./phase-sim-devices.txt). Entries are separated by new lines, ';' or ','; '#' starts a comment.
 * One entry:
 *
 *   kind:vendor:product:serial[:key=value...]   e.g.  receiver:241:0x0101:SN0001:bcd=0x0102
 *
 * vendor and product are decimal or 0x-hex. Keys: bcd=<bcdDevice>; unavailable=busy|access_denied|
 * driver_unavailable (present but unusable); r<bRequest>[.<wValue>[.<wIndex>]]=<hex bytes>
 * (a register the device answers vendor and class control reads with, until written or edited here).
 * The child USB worker gets no system properties: use the env variables or the file there.
 */
package com.veltanix.sdk.usb.core.usb4java

import com.veltanix.sdk.usb.core.DeviceUnavailableReason
import java.io.File

internal data class SimulatedDeviceSpec(
    val kind: String,
    val vendorId: Short,
    val productId: Short,
    val serial: String,
    val bcdDevice: Short,
    val unavailable: DeviceUnavailableReason?,
    val registers: Map<RegisterKey, ByteArray>,
) {
    /** What makes a device the same one across re-reads; a change of anything else is a state change. */
    val identity: String get() = "$vendorId:$productId:$serial:$bcdDevice"
}

internal data class RegisterKey(val bRequest: Byte, val wValue: Short, val wIndex: Short)

internal object SimulatedDeviceConfig {
    private fun setting(property: String, env: String): String? =
        System.getProperty(property) ?: System.getenv(env)

    val file: File
        get() = File(setting("phase.sim.devicesFile", "PHASE_SIM_DEVICES_FILE") ?: "phase-sim-devices.txt")

    /** The whole setting as text, so a watcher can tell when it changed. */
    fun text(): String {
        val inline = setting("phase.sim.devices", "PHASE_SIM_DEVICES").orEmpty()
        val fromFile = runCatching { file.takeIf { it.isFile }?.readText() }.getOrNull().orEmpty()
        return inline + "\n" + fromFile
    }

    /** Malformed entries are reported on stderr and skipped. */
    fun parse(text: String): List<SimulatedDeviceSpec> =
        text.lineSequence()
            .map { it.substringBefore('#') }
            .flatMap { it.split(';', ',') }
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .mapNotNull { entry ->
                runCatching { parseEntry(entry) }
                    .onFailure { System.err.println("Ignoring simulated device '$entry': ${it.message}") }
                    .getOrNull()
            }
            .toList()

    private fun parseEntry(entry: String): SimulatedDeviceSpec {
        val parts = entry.split(':')
        require(parts.size >= 4) { "expected kind:vendor:product:serial" }
        val options = parts.drop(4).associate { option ->
            val (key, value) = option.split('=', limit = 2).also { require(it.size == 2) { "bad option $option" } }
            key.trim().lowercase() to value.trim()
        }
        val registers = options.filterKeys { it.startsWith("r") }.map { (key, value) ->
            val numbers = key.drop(1).split('.').map { number(it) }
            RegisterKey(
                numbers[0].toByte(),
                numbers.getOrElse(1) { 0 }.toShort(),
                numbers.getOrElse(2) { 0 }.toShort(),
            ) to hexBytes(value)
        }.toMap()
        return SimulatedDeviceSpec(
            kind = parts[0].trim(),
            vendorId = number(parts[1]).toShort(),
            productId = number(parts[2]).toShort(),
            serial = parts[3].trim(),
            bcdDevice = options["bcd"]?.let { number(it).toShort() } ?: 0x0100,
            unavailable = options["unavailable"]?.let { DeviceUnavailableReason.valueOf(it.uppercase()) },
            registers = registers,
        )
    }

    private fun number(text: String): Int {
        val value = text.trim()
        return if (value.startsWith("0x", ignoreCase = true)) value.drop(2).toInt(16) else value.toInt()
    }

    private fun hexBytes(text: String): ByteArray =
        text.filter { !it.isWhitespace() }.removePrefix("0x").chunked(2).map { it.toInt(16).toByte() }.toByteArray()
}
