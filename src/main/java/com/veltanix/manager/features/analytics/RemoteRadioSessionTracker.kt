/*
 * Keeps one radio session per Remote serial for the unit currently being read, and turns each
 * ended session into a flat string map of analytics properties. Callers pass readings to observe,
 * or close everything with endAll. Both first call advance on every Session, so the time since the
 * previous call is credited to the link state that held during it. Only then is the new reading
 * applied through hear, loseLink or end. Each Session buckets link time by performance and signal
 * band using the tables in the same package, and end decides whether the session reached minHeard
 * before building its map.
 */
package com.veltanix.manager.features.analytics

import com.veltanix.manager.product.ProductFamily
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

/**
 * Tracks one radio session per Remote across successive readings of a unit and turns each ended
 * session into analytics event properties. Time is passed in, so no clock is needed.
 *
 * A new link's band time is held back until the link has lasted [dockSettle]; if the Remote docks
 * before that, the held-back time is discarded. A Remote not heard for [lostAfter] ends as
 * [RadioSessionEnd.LOST], and sessions heard for less than [minHeard] produce no properties.
 */
class RemoteRadioSessionTracker(
    private val lostAfter: Duration = 2.minutes,
    private val minHeard: Duration = 30.seconds,
    private val dockSettle: Duration = 2.seconds,
) {
    /**
     * Keyed by Remote serial, so a Remote has at most one open session. Insertion order makes
     * ended sessions come out in the order they were opened.
     */
    private val sessions = linkedMapOf<String, Session>()

    /**
     * Advances every session to [nowMs] and ends all of them with [reason], so nothing remains
     * tracked. Returns the properties of the sessions that qualify; empty when none do.
     */
    fun endAll(nowMs: Long, reason: RadioSessionEnd): List<Map<String, String>> {
        sessions.values.forEach { it.advance(nowMs) }
        // Iterates over a copy because end removes each session from the map.
        return sessions.values.toList().mapNotNull { end(it, reason) }
    }

    /**
     * Fold one reading of a unit into the tracker: advance every session to [nowMs], end sessions
     * of other units as [RadioSessionEnd.UNIT_LEFT], then update each remaining session with its
     * Remote's current reading (docked ends it as [RadioSessionEnd.DOCKED]; no link for [lostAfter]
     * ends it as [RadioSessionEnd.LOST]), and open a session for every undocked, linked Remote that
     * has none yet. Returns the properties of every session that just ended and qualifies.
     */
    fun observe(
        family: ProductFamily?,
        unitSerial: String?,
        readings: List<RemoteRadioReading>,
        nowMs: Long,
    ): List<Map<String, String>> {
        // Advancing first credits the time since the previous reading to the state that held
        // during it, before this reading changes anything.
        sessions.values.forEach { it.advance(nowMs) }
        val ends = mutableListOf<Map<String, String>>()
        // A null family ends every session. Otherwise only sessions bound to a different unit end,
        // since a Session's unitSerial is never null.
        sessions.values
            .filterNot { family != null && it.unitSerial == unitSerial }
            .forEach { end(it, RadioSessionEnd.UNIT_LEFT)?.let(ends::add) }
        if (family == null || unitSerial == null) return ends

        // Readings for other units are ignored, and if a serial appears twice the later reading
        // wins.
        val onQueuedUnit = readings.filter { it.unitSerial == unitSerial }.associateBy { it.serial }
        // Copied because end removes sessions during the loop.
        sessions.values.toList().forEach { session ->
            val reading = onQueuedUnit[session.serial]
            // A docked Remote's link is ignored, so a docked reading never reaches hear.
            val link = reading?.link.takeUnless { reading?.isDocked == true }
            when {
                reading?.isDocked == true ->
                    end(session, RadioSessionEnd.DOCKED)?.let(ends::add)
                link != null ->
                    session.hear(link, reading?.firmwareVersion)
                // Reached when the Remote is missing from the readings or reports no link.
                // lastHeardMs only moves while a link is held, so with the default two minutes, a
                // link last held at 10000 ms and a reading at 130000 ms ends the session as LOST.
                nowMs - session.lastHeardMs >= lostAfter.inWholeMilliseconds ->
                    end(session, RadioSessionEnd.LOST)?.let(ends::add)
                else -> session.loseLink()
            }
        }
        // A session ended above as DOCKED or LOST had no usable link in this reading, so it isn't
        // reopened here. A session ended as UNIT_LEFT can reopen on the new unit.
        onQueuedUnit.values
            .filter { !it.isDocked && it.link != null && it.serial !in sessions }
            .forEach { reading ->
                val session = Session(reading.serial, unitSerial, family, nowMs, dockSettle.inWholeMilliseconds)
                // The link's settle window starts at nowMs, so none of its time counts until a
                // reading at least dockSettle later.
                reading.link?.let { session.hear(it, reading.firmwareVersion) }
                sessions[reading.serial] = session
            }
        return ends
    }

    /** Stop tracking [session] and return its properties, or null when it was heard for less than [minHeard]. */
    private fun end(session: Session, reason: RadioSessionEnd): Map<String, String>? {
        sessions.remove(session.serial)
        if (reason == RadioSessionEnd.DOCKED) {
            // Held-back time of a link that never settled is discarded rather than credited.
            session.dropUnsettledLink()
        } else {
            // Any other end credits the held-back time, even if the settle window hasn't passed.
            session.loseLink()
        }
        // Heard time counts only band-credited time, so unsettled and unlinked time don't count
        // toward minHeard. With the default 30 seconds, 29999 ms returns null, though the session
        // has already been removed.
        val heardMs = session.performanceMs.sum()
        if (heardMs < minHeard.inWholeMilliseconds) return null
        return session.eventProperties(reason, heardMs)
    }

    /**
     * One Remote's radio session: time per performance and signal band, time without a link, the
     * lowest performance and weakest signal seen, and the last reported firmware version.
     */
    private class Session(
        val serial: String,
        val unitSerial: String,
        private val family: ProductFamily,
        private val sinceMs: Long,
        private val settleMs: Long,
    ) {
        /** The link currently heard, if any. */
        private var pendingLink: RadioLink? = null
        /**
         * When the current link started; advance compares the clock with it against settleMs.
         */
        private var pendingSinceMs = sinceMs
        /**
         * Whether the current link's held-back time has already been credited.
         */
        private var settled = false

        /** Time under a link that hasn't settled yet; credited to its bands once it settles. */
        private var unsettledMs = 0L
        private var firmwareVersion: String? = null
        /**
         * The time advance last moved to; each delta is measured from it.
         */
        private var lastMs = sinceMs

        /** Last moment a link was held — starts at the session start. */
        var lastHeardMs = sinceMs
            private set
        /**
         * Holds only gaps that a link followed; a gap still open when the session ends is never
         * added.
         */
        private var unheardMs = 0L

        /** Time without a link since the last one; counted as unheard once a link is heard again. */
        private var pendingMs = 0L
        /**
         * Read by end to compute heard time.
         */
        val performanceMs = LongArray(PERFORMANCE_BANDS.size)
        private val rssiMs = LongArray(RSSI_BANDS.size)
        /**
         * Only settled links update these two, so a link discarded on docking leaves them
         * untouched.
         */
        private var lowestPerformance = Int.MAX_VALUE
        private var strongestMagnitude = 0

        /** Move the clock to [nowMs], crediting the elapsed time to the current link state. */
        fun advance(nowMs: Long) {
            // Example with settleMs 2000 and a link heard at 0: advance(1000) holds back 1000 ms,
            // and advance(3000) holds back 2000 more. Since 3000 has reached 2000, settle then
            // credits all 3000 ms to the link's bands, and later deltas are credited directly.
            val delta = (nowMs - lastMs).coerceAtLeast(0)
            val link = pendingLink
            if (link != null) {
                if (settled) {
                    credit(link, delta)
                } else {
                    unsettledMs += delta
                }
                if (nowMs - pendingSinceMs >= settleMs) settle()
                lastHeardMs = nowMs
            } else {
                pendingMs += delta
            }
            lastMs = nowMs
        }

        /**
         * A reading with a live link: the time without a link becomes unheard time, and a link
         * different from the current one settles the old one and starts its own settle window.
         */
        fun hear(link: RadioLink, firmwareVersion: String?) {
            unheardMs += pendingMs
            pendingMs = 0L
            firmwareVersion?.let { this.firmwareVersion = it }
            // Hearing the same link again keeps its settle window running.
            if (link == pendingLink) return
            // A different link settles the previous one at once, crediting its held-back time even
            // if it lasted less than settleMs.
            settle()
            pendingLink = link
            // lastMs equals the current time here, because observe advances every session before
            // calling hear.
            pendingSinceMs = lastMs
            settled = false
        }

        /** No link now: settle the current link, if any, and drop it. */
        fun loseLink() {
            settle()
            pendingLink = null
        }

        /** Docked: an unsettled link never counts, and the session is taken to end where it began. */
        fun dropUnsettledLink() {
            // Pulling lastHeardMs back to when the unsettled link began keeps duration_s from
            // covering time that was never credited.
            if (pendingLink != null && !settled) lastHeardMs = pendingSinceMs
            pendingLink = null
        }

        /**
         * Credit the held-back time of the current link to its bands and record its performance
         * and signal magnitude. Runs at most once per link.
         */
        private fun settle() {
            // Returns without effect when there is no link or it was already settled, so callers
            // may invoke it repeatedly.
            val link = pendingLink ?: return
            if (settled) return
            credit(link, unsettledMs)
            unsettledMs = 0L
            settled = true
            lowestPerformance = minOf(lowestPerformance, link.performance)
            strongestMagnitude = maxOf(strongestMagnitude, link.rssiMagnitude)
        }

        private fun credit(link: RadioLink, delta: Long) {
            // Example: performance 96 misses the 99 floor and reaches 95, giving perf_95_98_s.
            // Magnitude 55 exceeds 40 and 50 and fits under 60, giving rssi_51_60_s. Any magnitude
            // fits the last Int.MAX_VALUE ceiling.
            val performanceIndex = PERFORMANCE_BANDS.indexOfFirst { link.performance >= it.first }
            performanceMs[performanceIndex] += delta
            val rssiIndex = RSSI_BANDS.indexOfFirst { link.rssiMagnitude <= it.first }
            rssiMs[rssiIndex] += delta
        }

        fun eventProperties(reason: RadioSessionEnd, heardMs: Long): Map<String, String> = buildMap {
            put("device_serial_number", serial)
            put("device_type", DeviceType.REMOTE.value)
            put("product_type", family.analyticsName())
            put("unit_serial_number", unitSerial)
            put("connection_type", ConnectionType.RADIO.analyticsName())
            firmwareVersion?.let { put("firmware_version", it) }
            put("end_reason", reason.analyticsValue)
            // from the session start to the last moment a link was held
            put("duration_s", (lastHeardMs - sinceMs).toSeconds())
            // toSeconds rounds half up, so 1499 ms gives 1 and 1500 ms gives 2. The rounded band
            // values may therefore not add up exactly to heard_s.
            put("heard_s", heardMs.toSeconds())
            put("unheard_s", unheardMs.toSeconds())
            PERFORMANCE_BANDS.forEachIndexed { index, (_, key) ->
                put(key, performanceMs[index].toSeconds())
            }
            put("perf_min", lowestPerformance.toString())
            RSSI_BANDS.forEachIndexed { index, (_, key) ->
                put(key, rssiMs[index].toSeconds())
            }
            // The largest settled magnitude, which the RSSI bands place highest.
            put("rssi_weakest", strongestMagnitude.toString())
        }
    }
}
