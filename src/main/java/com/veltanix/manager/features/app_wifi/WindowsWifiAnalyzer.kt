/*
 * Reads the Windows build string through JNA's registry helper, for use by the build-number gate.
 */
package com.veltanix.manager.features.app_wifi

import com.veltanix.logger.Logger
import com.sun.jna.platform.win32.Advapi32Util
import com.sun.jna.platform.win32.WinReg
import com.sun.jna.Memory
import com.sun.jna.Pointer
import com.sun.jna.ptr.PointerByReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.floor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Best-effort OS build from the Windows registry, or null when unreadable.
 * Failures are logged with only their ASCII reason.
 */
internal fun readWindowsBuild(): String? = try {
    Advapi32Util.registryGetStringValue(
        WinReg.HKEY_LOCAL_MACHINE,
        "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion",
        "CurrentBuildNumber",
    )
} catch (e: Exception) {
    // Any registry failure becomes null, which wlanScanNeedsLocation treats as a build that needs
    // location access.
    Logger.warn("Windows build number unreadable: ${e.asciiReason()}")
    null
}

/*
 * Reports nearby Wi-Fi networks and the Wi-Fi radio state on Windows by calling the WLAN API
 * through JNA, and derives a location permission status from scan results together with the
 * registry's location consent values. A scan follows one path: open a client handle, enumerate
 * interfaces, trigger a scan on each, wait, read each BSS list at fixed offsets, free every native
 * buffer, and close the handle. After each scan its per-interface result codes and freshly read
 * consent go to a WindowsLocationState under statusLock, and the resulting status is published
 * through permissionStatus. Background scans are limited to one at a time by an atomic flag.
 */

/**
 * Windows [WifiAnalyzer] via the native WLAN API (`wlanapi.dll`, through JNA).
 *
 * [permissionStatus] is derived from the scan result codes together with the
 * Location consent store in the registry.
 */
class WindowsWifiAnalyzer(private val scope: CoroutineScope) : WifiAnalyzer {

    /**
     * Guards the location state and the compare-then-set in applyStatus, so status updates from UI
     * calls and background scans do not interleave.
     */
    private val statusLock = Any()

    /**
     * Read once at construction; the location rules fixed by this build hold for the lifetime of
     * the object.
     */
    private val windowsBuild = readWindowsBuild()
    private val scanNeedsLocation = wlanScanNeedsLocation(windowsBuild)
    private val location = WindowsLocationState(scanNeedsLocation)

    /**
     * True while a background scan is in flight; calls made during that time are dropped, not
     * queued.
     */
    private val backgroundScanRunning = AtomicBoolean(false)

    private val scanLog = ProblemLog("Windows Wi-Fi scan")
    private val radioLog = ProblemLog("Windows Wi-Fi radio check")
    private val consentLog = ProblemLog("Windows location consent read")

    /**
     * Before any scan has run, the initial status comes from the consent values alone.
     */
    private val _permissionStatus = MutableStateFlow(
        location.status(readConsent()),
    )
    override val permissionStatus: StateFlow<WifiAnalyzer.PermissionStatus> = _permissionStatus.asStateFlow()

    override fun refreshLocationPermissionStatus() {
        // The registry is read outside the lock, so only the status update and the recheck
        // decision run under it.
        val consent = readConsent()
        val recheck = synchronized(statusLock) {
            // takeRecheck receives the status just applied and the current time; when it returns
            // true, a scan is started after the lock is released.
            location.takeRecheck(applyStatus(location.status(consent)), System.currentTimeMillis())
        }
        // A due recheck scans to learn whether scanning works again.
        if (recheck) scanInBackground()
    }

    override fun requestAllowLocationPermission() {
        // Only arms a recheck through the background scan, after that scan finishes; if a scan is
        // already running, the call does nothing.
        scanInBackground(armRecheck = true)
    }

    override fun openLocationSettings() {
        // The recheck is armed before settings open, and it stays armed even if starting the
        // settings page fails.
        synchronized(statusLock) { location.armRecheck(System.currentTimeMillis()) }
        try {
            ProcessBuilder("cmd", "/c", "start", "ms-settings:privacy-location").start()
        } catch (e: Exception) {
            Logger.error("Failed to open location settings", e)
        }
    }

    override fun requestEnableWifi() {
        try {
            ProcessBuilder("cmd", "/c", "start", "ms-settings:network-wifi").start()
        } catch (e: Exception) {
            Logger.error("Failed to open Wi-Fi settings on Windows", e)
        }
    }

    override fun analyze24GHzBand(): WifiBandScan {
        val scan = scanAndRecord()
        return bandScanOf(scan.interfaces, scan.networks)
    }

    override fun isWifiEnabled(): Boolean {
        // Library loading can fail with an Error rather than an Exception, so Throwable is caught.
        val api = try {
            WlanApi.INSTANCE
        } catch (t: Throwable) {
            radioLog.report("wlanapi load failed: ${t.asciiReason()}")
            return false
        }
        val hClient = PointerByReference()
        val negotiated = Memory(4L)
        try {
            val rc = api.WlanOpenHandle(2, null, negotiated, hClient)
            if (rc != 0) {
                radioLog.report("WlanOpenHandle=$rc")
                return false
            }
        } catch (t: Throwable) {
            radioLog.report("WlanOpenHandle threw ${t.asciiReason()}")
            return false
        }
        val handle = hClient.value
        var enabled = false
        var problem: String? = null
        try {
            val listRef = PointerByReference()
            val rc = api.WlanEnumInterfaces(handle, null, listRef)
            if (rc != 0) {
                radioLog.report("WlanEnumInterfaces=$rc")
                return false
            }
            val infoList = WLAN_INTERFACE_INFO_LIST(listRef.value)
            // Stops at the first interface judged enabled; the break still reaches WlanFreeMemory
            // on the list and the finally that closes the handle.
            for (i in 0 until infoList.dwNumberOfItems) {
                val info = infoList.InterfaceInfo[i]
                val guid = GUID.ByReference(info.InterfaceGuid)
                val type = Memory(4L)
                val out = PointerByReference()
                // Opcode 4: radio state.
                val q = api.WlanQueryInterface(
                    handle, guid, 4, null, type, out, null,
                )
                if (q != 0) {
                    // Only the last problem is kept; an interface that later reads successfully
                    // does not clear it.
                    problem = "WlanQueryInterface=$q"
                    // Without a radio state, an interface that is not
                    // "not ready" (state 0) counts as enabled.
                    if (info.isState != 0) {
                        enabled = true
                        break
                    }
                    continue
                }
                val radio = WLAN_RADIO_STATE(out.value)
                val phyRadios = (0 until radio.dwNumberOfRadios).map { radio.RadioState[it] }
                // Radio state 2: off.
                val disabled = phyRadios.count {
                    it.dot11SoftwareRadioState == 2 ||
                        it.dot11HardwareRadioState == 2
                }
                api.WlanFreeMemory(out.value)
                // A strict majority of radios must be on: with 3 radios and 1 off, 2 > 1 counts as
                // enabled; with 2 radios and 1 off, 1 > 1 fails, so a tie counts as off.
                if (phyRadios.size - disabled > disabled) {
                    enabled = true
                    break
                }
            }
            api.WlanFreeMemory(listRef.value)
        } catch (t: Throwable) {
            problem = "radio check threw ${t.asciiReason()}"
        } finally {
            api.WlanCloseHandle(handle, null)
        }
        // On success problem is still null and is passed on as such.
        radioLog.report(problem)
        return enabled
    }

    /**
     * Runs a full foreground scan, so it blocks for about 1.5 s per interface whose scan starts,
     * and it also updates permissionStatus as a side effect.
     */
    override val debugInfo: String get() = try {
        val consent = readConsent()
        val wifiEnabled = isWifiEnabled()
        val scan = scanAndRecord()

        buildString {
            appendLine("Windows Wi-Fi Debug Info")
            appendLine("Windows build: $windowsBuild, scan needs location: $scanNeedsLocation")
            appendLine(
                "Location consent: device=${consent.device}, user=${consent.user}, desktop apps=${consent.desktopApps}",
            )
            appendLine("Permission: ${permissionStatus.value}")
            appendLine("Wi-Fi enabled: $wifiEnabled")
            appendLine("Scan: ${scan.problem ?: "OK"}")
            appendLine("Networks found: ${scan.networks.size}")
            // Lists at most the first 20 networks, in the order they were read.
            scan.networks.take(20).forEach { network ->
                appendLine("SSID=${network.ssid}, RSSI=${network.rssi}, channel=${network.channel}, band=${network.band}")
            }
        }
    } catch (t: Throwable) {
        Logger.error("Failed to get Windows Wi-Fi debug info", Exception(t))
        "Error: ${t.message}"
    }

    /** Scans off the caller's thread; a scan takes ~1.5 s per interface. */
    private fun scanInBackground(armRecheck: Boolean = false) {
        // compareAndSet lets only one caller launch; the finally clears the flag even when the
        // scan throws or the coroutine is cancelled.
        if (!backgroundScanRunning.compareAndSet(false, true)) return
        scope.launch(Dispatchers.IO) {
            try {
                scanAndRecord()
                // Arming happens only after the scan is recorded, so the recheck window begins
                // from a status that already reflects this scan.
                if (armRecheck) synchronized(statusLock) {
                    location.armRecheck(System.currentTimeMillis())
                }
            } finally {
                backgroundScanRunning.set(false)
            }
        }
    }

    private fun scanAndRecord(): WindowsScan {
        val scan = scanWifi()
        scanLog.report(scan.problem)
        // Consent is read after the scan so that the verdict and the registry values describe the
        // same moment.
        val consent = readConsent()
        synchronized(statusLock) {
            applyStatus(location.recordScan(scanVerdict(scan.interfaces), consent))
        }
        return scan
    }

    private fun applyStatus(status: WifiAnalyzer.PermissionStatus): WifiAnalyzer.PermissionStatus {
        val previous = _permissionStatus.value
        // Logs and publishes only real transitions, and returns the status so callers can pass it
        // straight into the location state.
        if (previous != status) {
            Logger.info("Windows location status: $previous -> $status")
            _permissionStatus.value = status
        }
        return status
    }

    /** Reads the device, user and desktop-app values of the Location consent store. */
    private fun readConsent(): WindowsLocationConsent {
        // One list collects problems from all three reads; it is reported joined with "; ", or as
        // null when all reads succeed.
        val problems = mutableListOf<String>()
        return WindowsLocationConsent(
            device = readConsentValue(
                WinReg.HKEY_LOCAL_MACHINE,
                "Software\\Microsoft\\Windows\\CurrentVersion\\CapabilityAccessManager\\ConsentStore\\location",
                problems,
            ),
            user = readConsentValue(
                WinReg.HKEY_CURRENT_USER,
                "Software\\Microsoft\\Windows\\CurrentVersion\\CapabilityAccessManager\\ConsentStore\\location",
                problems,
            ),
            desktopApps = readConsentValue(
                WinReg.HKEY_CURRENT_USER,
                "Software\\Microsoft\\Windows\\CurrentVersion\\CapabilityAccessManager\\ConsentStore\\location\\NonPackaged",
                problems,
            ),
        ).also {
            consentLog.report(problems.joinToString("; ").takeIf(String::isNotEmpty))
        }
    }

    /** Reads `Value` under a consent key; `null` when the value is absent or unreadable. */
    private fun readConsentValue(root: WinReg.HKEY, key: String, problems: MutableList<String>): String? = try {
        // A missing value gives null without recording a problem; only a thrown read adds an
        // entry, named by the last key segment, such as NonPackaged.
        if (Advapi32Util.registryValueExists(root, key, "Value")) {
            Advapi32Util.registryGetStringValue(root, key, "Value")
        } else {
            null
        }
    } catch (e: Exception) {
        problems.add("${key.substringAfterLast('\\')}: ${e.asciiReason()}")
        null
    }

    /**
     * Scans every interface, reporting the outcome as a [WindowsScan] instead of
     * logging failures.
     */
    private fun scanWifi(): WindowsScan {
        val api = try {
            WlanApi.INSTANCE
        } catch (t: Throwable) {
            return WindowsScan(problem = "wlanapi load failed: ${t.asciiReason()}")
        }
        val hClient = PointerByReference()
        // The negotiated version written here is never read afterwards.
        val negotiated = Memory(4L) // DWORD *pdwNegotiatedVersion
        val rc = try {
            api.WlanOpenHandle(2, null, negotiated, hClient)
        } catch (t: Throwable) {
            return WindowsScan(problem = "WlanOpenHandle threw ${t.asciiReason()}")
        }
        if (rc != 0) return WindowsScan(problem = "WlanOpenHandle=$rc")

        val handle = hClient.value
        val scan = try {
            scanInterfaces(api, handle)
        } catch (t: Throwable) {
            WindowsScan(problem = "scan threw ${t.asciiReason()}")
        } finally {
            // A failure while closing is swallowed so that it cannot replace the scan result or
            // its problem.
            runCatching { api.WlanCloseHandle(handle, null) }
        }
        return scan
    }

    private fun scanInterfaces(wlan: WlanApi, hClient: Pointer): WindowsScan {
        val listRef = PointerByReference()
        val rc = wlan.WlanEnumInterfaces(hClient, null, listRef)
        if (rc != 0) return WindowsScan(problem = "WlanEnumInterfaces=$rc")

        val found = mutableListOf<WifiNetwork>()
        val codes = mutableListOf<InterfaceScanCodes>()
        val problems = mutableListOf<String>()
        try {
            val infoList = WLAN_INTERFACE_INFO_LIST(listRef.value)
            for (i in 0 until infoList.dwNumberOfItems) {
                try {
                    // A failure on one interface is recorded and skipped, so the remaining
                    // interfaces are still scanned.
                    codes.add(scanInterface(wlan, hClient, infoList.InterfaceInfo[i], found, problems))
                } catch (e: Exception) {
                    problems.add("interface $i threw ${e.asciiReason()}")
                }
            }
        } finally {
            // The interface list is freed even when reading it throws.
            wlan.WlanFreeMemory(listRef.value)
        }
        // When no interface was scanned but problems were recorded, the scan
        // verdict is left out of the report.
        val problem = scanProblem(codes).takeIf { codes.isNotEmpty() || problems.isEmpty() }
        // Problems are joined with "; ", and an empty string becomes null; for example, a verdict
        // plus one interface failure gives "verdict; interface 1 threw ...".
        return WindowsScan(
            found,
            codes,
            (listOfNotNull(problem) + problems).joinToString("; ").ifEmpty { null },
        )
    }

    private fun scanInterface(
        wlan: WlanApi,
        hClient: Pointer,
        ifInfo: WLAN_INTERFACE_INFO,
        networks: MutableList<WifiNetwork>,
        problems: MutableList<String>,
    ): InterfaceScanCodes {
        val guid = GUID.ByReference(ifInfo.InterfaceGuid)

        // The scan call returns at once, and results arrive asynchronously.
        val scanRc = wlan.WlanScan(hClient, guid, null, null, null)
        // The wait happens only when the scan started, and interfaces are handled one after
        // another, so n interfaces take about n × 1.5 s.
        if (scanRc == 0) Thread.sleep(1500) // give the scan time to complete

        val bssRef = PointerByReference()
        // The BSS list is read even when WlanScan failed, which yields whatever list the interface
        // already holds.
        val bssRc = wlan.WlanGetNetworkBssList(
            hClient,
            guid,
            null, // any SSID
            3, // any BSS type
            0, // security not included
            null,
            bssRef,
        )
        if (bssRc == 0) {
            try {
                readBssList(bssRef.value, networks)?.let { problems.add(it) }
            } finally {
                // Freed even if reading the list throws.
                wlan.WlanFreeMemory(bssRef.value)
            }
        }
        return InterfaceScanCodes(scanRc, bssRc)
    }

    /**
     * Appends the named networks of a `WLAN_BSS_LIST` to [networks].
     *
     * Fields are read at fixed byte offsets of each 360-byte `WLAN_BSS_ENTRY`:
     * the SSID length (0) and bytes (4), `lRssi` (56) and the centre
     * frequency in kHz (92).
     *
     * Returns `null` on a clean read, or a description of why an entry could
     * not be read.
     */
    private fun readBssList(list: Pointer, networks: MutableList<WifiNetwork>): String? {
        val bssList = WLAN_BSS_LIST(list)
        val dataSize = bssList.dwTotalSize
        // Entries start after dwTotalSize and dwNumberOfItems.
        var entry = list.share(8L)
        var entryOffset = 8L
        for (i in 0 until bssList.dwNumberOfItems) {
            // For example, with dwTotalSize 728 the entries at offsets 8 and 368 fit exactly (368
            // + 360 = 728), and a third at 728 would end at 1088 and is rejected. Networks already
            // appended are kept.
            if (entryOffset + 360L > dataSize) {
                return "BSS entry $i lies past the list's $dataSize bytes"
            }
            try {
                // Clamped to the 32-byte SSID field: a length of 40 reads 32 bytes, and a negative
                // length reads none and yields an empty SSID.
                val ssidLen = entry.getInt(0L).coerceIn(0, 32)
                // trim drops every character up to and including a space, so an SSID made only of
                // NUL bytes becomes empty and is skipped.
                val ssid = String(entry.getByteArray(4L, ssidLen), Charsets.UTF_8).trim { it <= ' ' }
                val rssi = entry.getInt(56L)
                val freqKhz = entry.getInt(92L)
                val channel = freqToChannel(freqKhz)
                // 1 = 2.4 GHz, 2 = 5 GHz
                val band = if (freqKhz < 4_000_000) 1 else 2
                if (ssid.isNotEmpty()) {
                    networks.add(WifiNetwork(ssid, rssi, channel, band))
                }
            } catch (t: Throwable) {
                return "BSS entry $i unreadable: ${t.asciiReason()}"
            }
            entry = entry.share(360L)
            entryOffset += 360L
        }
        return null
    }

    /**
     * Frequencies must fall exactly on the 5 MHz grid: 2,437,000 kHz gives (2437 − 2412) / 5 = 5,
     * so channel 6; 5,180,000 kHz gives (5180 − 5170) / 5 = 2, so channel 36; 2,417,500 kHz gives
     * 1.1, which is not whole, so 0.
     */
    private fun freqToChannel(freqKhz: Int): Int = when {
        freqKhz == 2_484_000 -> 14
        freqKhz in 2_412_000..2_472_000 -> ((freqKhz / 1000.0 - 2412) / 5).let {
            if (it == floor(it)) (it + 1).toInt() else 0
        }
        freqKhz in 5_170_000..5_825_000 -> ((freqKhz / 1000.0 - 5170) / 5).let {
            if (it == floor(it)) (it + 34).toInt() else 0
        }
        else -> 0
    }

    /**
     * The defaults let failure paths build a result that carries only a problem, with no networks
     * and no interface codes.
     */
    private class WindowsScan(
        val networks: List<WifiNetwork> = emptyList(),
        val interfaces: List<InterfaceScanCodes> = emptyList(),
        val problem: String? = null,
    )
}
