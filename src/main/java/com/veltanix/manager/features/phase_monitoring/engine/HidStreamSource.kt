/*
 * Finds the receiver's HID interface through the mounted USB record, opens it, and streams its
 * input reports into a SourceOutput until the session stops. run resolves the device with locate
 * and opens it under SharedHidServices.exclusive. If a handshake is configured, it probes and may
 * run the handshake before entering readLoop, and a finally block closes the device on every exit
 * path after a successful open. The probe and the loop share one 64-byte report buffer. Decoding
 * is left to the decoder, while this class publishes read counters, timing fields and the raw
 * report.
 */
package com.veltanix.manager.features.phase_monitoring.engine

import com.veltanix.logger.Logger
import com.veltanix.manager.features.phase_monitoring.catalog.MonitoringFields
import com.veltanix.sdk.product.UsbProductImpl
import com.veltanix.sdk.usb.core.usbstandard.DeviceInterfaceClassCode
import org.hid4java.HidDevice

/**
 * The shared HID read loop, parameterized by its decode profile. Everything here is
 * vendor-agnostic policy: serial+interface device selection over the locked USB record, a shared
 * open/close, a probe read that runs [handshake] only when the device actually needs it,
 * the read/observability loop publishing the standard `hid.*` fields through the session, and
 * `tick` per iteration. The vendor protocol lives entirely in [decoder].
 */
internal class HidStreamSource(
    private val sourceId: String,
    private val product: UsbProductImpl,
    private val decoder: HidReportDecoder,
    private val handshake: HidHandshake?,
    /** Whether a device must match the locked serial; when false the serial is only preferred. */
    private val requireSerialMatch: Boolean
) {
    /**
     * Any failure before the read loop ends the session through fail and returns without throwing.
     * Only a device whose open succeeded reaches the try block, so close is never attempted on an
     * unopened one.
     */
    fun run(session: SourceOutput) {
        val located = locate().getOrElse { e ->
            session.fail("HID: ${e.message}")
            return
        }
        if (!SharedHidServices.exclusive { located.device.open() }) {
            session.fail("HID: the device could not be opened")
            return
        }
        try {
            // One buffer is reused by the probe and by every loop read, so each decoder.publish
            // call must finish with it before the next read overwrites it.
            val report = ByteArray(64)
            // The probe runs only when a handshake exists. If a valid report arrives during the
            // probe, the device is already streaming and the handshake is skipped.
            if (handshake != null && !probe(located.device, report)) {
                performHandshake(handshake, located)
            }
            readLoop(located.device, report, session)
        } finally {
            // runCatching keeps an exception thrown by close from escaping run.
            runCatching { SharedHidServices.exclusive { located.device.close() } }
        }
    }

    /**
     * Each pass waits up to 50 ms in read, so isStopped is rechecked and the counters and tick are
     * published regularly even when the device sends nothing.
     */
    private fun readLoop(device: HidDevice, report: ByteArray, session: SourceOutput) {
        var okReads = 0L
        var timeouts = 0L
        var invalid = 0L
        var lastReportNs = 0L
        // Seeded with the loop's start time so that the first loop-overhead sample measures the
        // time before the first read rather than a difference from zero.
        var prevLoopEndNs = System.nanoTime()
        // Starts at -1 so that the watchdog's first sample is not suppressed by a stale bucket.
        var lastTickBucket = -1L
        val okId = MonitoringFields.hid(sourceId, "okReads")
        val toId = MonitoringFields.hid(sourceId, "timeouts")
        val invId = MonitoringFields.hid(sourceId, "invalid")
        val ivId = MonitoringFields.hid(sourceId, "dequeueIntervalUs")
        val rwId = MonitoringFields.hid(sourceId, "readWaitUs")
        val lovId = MonitoringFields.hid(sourceId, "loopOverheadUs")
        val sinceId = MonitoringFields.hid(sourceId, "sinceLastReportMs")
        while (!session.isStopped) {
            val readStartNs = System.nanoTime()
            val len = device.read(report, 50)
            val readEndNs = System.nanoTime()
            when {
                // A negative length ends the session with the device's last error message, and the
                // finally block in run still closes the device.
                len < 0 -> {
                    session.fail("HID read error: ${device.lastErrorMessage ?: "device gone"}")
                    return
                }

                // Zero bytes means the 50 ms wait expired without a report.
                len == 0 -> {
                    timeouts++
                }

                // Reports the decoder rejects are counted but are neither timed, decoded nor
                // published raw.
                !decoder.isValid(report, len) -> {
                    invalid++
                }

                else -> {
                    // The gap between consecutive valid reports is published in microseconds:
                    // reports 8_000_000 ns apart give 8000.0. The gap is skipped for the first
                    // report, while lastReportNs is still 0.
                    okReads++
                    if (lastReportNs != 0L) session.publish(ivId, readEndNs, (readEndNs - lastReportNs) / 1000.0)
                    session.publish(
                        rwId, readEndNs,
                        (readEndNs - readStartNs) / 1000.0
                    ) // blocking time inside device.read
                    session.publish(
                        lovId, readEndNs,
                        (readStartNs - prevLoopEndNs) / 1000.0
                    ) // work between reads
                    // Updated before decoding so that the watchdog below measures from this
                    // report.
                    lastReportNs = readEndNs
                    // The decoder and the raw stream both receive readEndNs, the host-side arrival
                    // time, as their timestamp.
                    decoder.publish(readEndNs, report, len, session)
                    session.publishRaw(readEndNs, report, len)
                }
            }
            // The counters are cumulative and are republished on every pass, including timeouts,
            // so they keep advancing on the time axis even without reports.
            session.publish(okId, readEndNs, okReads.toDouble())
            session.publish(toId, readEndNs, timeouts.toDouble())
            session.publish(invId, readEndNs, invalid.toDouble())
            // Watchdog: time since the last valid report (ms), so silent stalls become visible
            // continuously on the time axis. Throttled to 10 ms buckets.
            val bucket = (readEndNs - session.originNs) / 10_000_000L
            // Nothing is published here until at least one valid report has been seen.
            if (bucket != lastTickBucket && lastReportNs != 0L) {
                session.publish(sinceId, readEndNs, (readEndNs - lastReportNs) / 1e6)
                lastTickBucket = bucket
            }
            session.tick(readEndNs)
            // Recorded as the end of this pass so that the next loopOverheadUs sample covers
            // publishing, decoding and tick.
            prevLoopEndNs = readEndNs
        }
    }

    /**
     * Makes up to three reads of at most 200 ms each. It returns true as soon as one read yields a
     * report the decoder accepts, and false on a read error or after three timeouts or invalid
     * reports. Reports consumed here are not published.
     */
    private fun probe(device: HidDevice, report: ByteArray): Boolean {
        repeat(3) {
            val len = device.read(report, 200)
            if (len > 0 && decoder.isValid(report, len)) return true
            if (len < 0) return false
        }
        return false
    }

    /**
     * A failed Result and a thrown exception are both only logged, and run continues into readLoop
     * either way.
     */
    private fun performHandshake(handshake: HidHandshake, located: LocatedHid) {
        runCatching { handshake.perform(located.device, located.bcdHigh, located.bcdLow).getOrThrow() }
            .onFailure { e -> Logger.warn("Monitoring HID authentication failed: ${e.message ?: e::class.simpleName}") }
    }

    /**
     * Pairs the located device with the bcdHID bytes taken from the interface descriptor, which
     * are passed on to the handshake.
     */
    private class LocatedHid(val device: HidDevice, val bcdHigh: Byte, val bcdLow: Byte)

    /**
     * Every error() call inside becomes a failed Result, which run turns into a session failure
     * prefixed with "HID:".
     */
    private fun locate(): Result<LocatedHid> = runCatching {
        val mounted = product.mountedDevice().value
            ?: error("the receiver is not mounted")
        /**
         * Only the first interface whose class code is HID is used.
         */
        val iface = mounted.interfaces().firstOrNull { it.bInterfaceClass() == DeviceInterfaceClassCode.CLASS_HID.value }
            ?: error("no HID interface on the receiver")
        val extra = iface.extra()
        var bcdHigh = 0.toByte()
        var bcdLow = 0.toByte()
        // The HID class descriptor carries bcdHID in bytes 2..3.
        if (extra.size >= 9 && extra[1] == HID_DESCRIPTOR_TYPE) {
            bcdLow = extra[2]
            bcdHigh = extra[3]
        }
        /**
         * Masked to a non-negative value so that it compares directly with hid4java's
         * interfaceNumber in chooseHidCandidate.
         */
        val hostIfaceNumber = iface.bInterfaceNumber().toInt() and 0xFF
        val vid = mounted.descriptor().idVendor().toInt() and 0xFFFF
        val pid = mounted.descriptor().idProduct().toInt() and 0xFFFF
        val lockedSerial = product.lockedSerialNumber
        /**
         * The deadline is fixed once, and the device list is then polled every 100 ms until a
         * candidate fits or 3 s have passed.
         */
        val deadline = System.nanoTime() + HID_APPEAR_TIMEOUT_NS
        var dev: HidDevice? = null
        while (dev == null && System.nanoTime() < deadline) {
            // Each enumeration runs under SharedHidServices.exclusive, as open and close do.
            val all = SharedHidServices.exclusive { it.attachedHidDevices }
            val matched = all.filter { it.vendorId == vid && it.productId == pid }
            val candidates = matched.map { HidCandidate(it.serialNumber, it.interfaceNumber) }
            val pick = chooseHidCandidate(candidates, lockedSerial, hostIfaceNumber, requireSerialMatch)
            // The selector's index refers to matched, because candidates was built from matched in
            // the same order.
            dev = pick?.let { matched[it] }
            if (dev == null) Thread.sleep(HID_APPEAR_POLL_MS)
        }
        LocatedHid(
            dev ?: error(
                if (requireSerialMatch) "no HID device matches serial $lockedSerial, " +
                    "and several receivers of this kind are connected"
                else "no HID device found for the receiver"
            ),
            bcdHigh,
            bcdLow
        )
    }

    private companion object {
        private const val HID_DESCRIPTOR_TYPE: Byte = 0x21
        private const val HID_APPEAR_TIMEOUT_NS = 3_000_000_000L
        private const val HID_APPEAR_POLL_MS = 100L
    }
}

/**
 * Pure device selection over HID candidates: prefer those carrying the locked serial; when none
 * do, give up if the serial is required, otherwise consider every candidate. Within that pool the
 * candidate on the host interface number wins, else the first one. Returns the index into
 * [candidates], or null when nothing fits.
 */
internal fun chooseHidCandidate(
    candidates: List<HidCandidate>,
    lockedSerial: String?,
    hostIfaceNumber: Int,
    requireSerialMatch: Boolean
): Int? {
    // A null lockedSerial produces no matches, so it is handled like a serial that no candidate
    // carries.
    val serialMatches = candidates.indices.filter { lockedSerial != null && candidates[it].serial == lockedSerial }
    // An empty candidates list yields null on every path.
    val pool = if (serialMatches.isNotEmpty()) {
        serialMatches
    } else if (requireSerialMatch) {
        return null
    } else {
        candidates.indices.toList()
    }
    // Example: for candidates (A,0), (B,1), (B,2) with locked serial B and host interface 2, the
    // pool is [1,2] and the result is 2. With host interface 5, no entry matches and the first
    // pool entry, 1, is returned.
    return pool.firstOrNull { candidates[it].interfaceNumber == hostIfaceNumber }
        ?: pool.firstOrNull()
}
