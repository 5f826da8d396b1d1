/*
 * Keeps the last probe verdict tied to the consent it was seen under, and throttles quick
 * re-probes after a denial. Callers pass each probe to recordScan and ask status on polls. They
 * call armRecheck and then takeRecheck on later polls, and every time value is a caller-supplied
 * millisecond count.
 */
package com.veltanix.manager.features.app_wifi

/**
 * Probe-cache decisions for Windows location access, with time passed in by the caller.
 */
internal class WindowsLocationState(
    /**
     * False where the build can't withhold scan results; such builds read Authorized
     * whenever no verdict is cached.
     */
    private val scanNeedsConsent: Boolean = true,
) {
    private var verdict: WifiAnalyzer.PermissionStatus? = null
    /**
     * Holds the consent in force when verdict was recorded; any different consent invalidates that
     * verdict.
     */
    private var verdictConsent: WindowsLocationConsent? = null
    private var recheckArmedAtMs: Long? = null
    private var lastRecheckAtMs: Long? = null

    /**
     * The cached verdict while the consent is unchanged; otherwise the consent hint
     * when the build needs consent, else Authorized. A consent change drops the
     * cached verdict.
     */
    fun status(consent: WindowsLocationConsent): WifiAnalyzer.PermissionStatus {
        // A dropped verdict is not restored if consent later reverts; only the next recordScan
        // with a non-null verdict sets it again.
        if (consent != verdictConsent) verdict = null
        return verdict ?: if (scanNeedsConsent) consent.hint() else WifiAnalyzer.PermissionStatus.Authorized
    }

    /**
     * Records the access verdict a probe reached and reports the status; null leaves
     * the cache untouched so the fallback applies.
     */
    fun recordScan(scanVerdict: WifiAnalyzer.PermissionStatus?, consent: WindowsLocationConsent): WifiAnalyzer.PermissionStatus {
        scanVerdict?.let {
            verdict = it
            verdictConsent = consent
        }
        return status(consent)
    }

    fun armRecheck(nowMs: Long) { recheckArmedAtMs = nowMs }

    /**
     * Whether the poll that just observed [status] owes one fast probe: a Denied verdict
     * inside the watch window, not fired within the cooldown. The armed state is cleared
     * once the status is no longer Denied or the watch window has passed.
     */
    fun takeRecheck(status: WifiAnalyzer.PermissionStatus, nowMs: Long): Boolean {
        val armedAt = recheckArmedAtMs ?: return false
        // The watch window is inclusive: if armed at 0, a Denied poll at 300000 is still watched,
        // and one at 300001 disarms.
        if (status != WifiAnalyzer.PermissionStatus.Denied || nowMs - armedAt > RECHECK_WATCH_MS) {
            recheckArmedAtMs = null
            return false
        }
        val lastRecheck = lastRecheckAtMs
        // If armed at 0 with no earlier fire, Denied polls fire at 5000, are held back at 12000
        // (7000 < 10000), and fire again at 15000; lastRecheckAtMs is not cleared by re-arming.
        if (lastRecheck != null && nowMs - lastRecheck < RECHECK_MIN_INTERVAL_MS) return false
        lastRecheckAtMs = nowMs
        return true
    }

    private companion object {
        // How long an armed recheck is watched, and the least gap between fired rechecks.
        const val RECHECK_WATCH_MS = 5 * 60_000L
        const val RECHECK_MIN_INTERVAL_MS = 10_000L
    }
}
