package com.veltanix.manager.features.analytics

import com.veltanix.logger.Logger
import com.veltanix.manager.features.app_exit.AppCloseReporter
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.product.ProductFamily
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Reports battery changes, diagnostics reads and radio sessions of the selected remote source
 * as analytics events.
 *
 * Diagnostics and radio sessions are not tracked while auto-selection is paused.
 */
class RemoteHealthReporter(
    private val phaseSelectionService: PhaseSelectionService,
    private val analyticsManager: AnalyticsManager,
    private val coroutineScope: CoroutineScope,
    internal val sources: List<RemoteHealthSource>,
    private val appCloseReporter: AppCloseReporter = AppCloseReporter.default,
    private val nowMs: () -> Long = { System.currentTimeMillis() },
) {
    private val batteryTracker = RemoteBatteryChangeTracker()
    private val diagnosticsSchedule = RemoteDiagnosticsSchedule()
    private val radioSessions = RemoteRadioSessionTracker()
    // Guards [radioSessions]: the radio-session collector mutates it while observing, and the
    // app-close hook flushes it.
    private val radioSessionsLock = Mutex()

    // Non-empty once start has run, so a second start call returns early instead of launching
    // duplicate collectors or registering another close hook.
    private var jobs: List<Job> = emptyList()

    fun start() {
        if (jobs.isNotEmpty()) return
        jobs = listOf(
            reportBatteryChanges(),
            reportDiagnostics(),
            reportRadioSessions(),
        )
        // Ends and logs any radio session still open when the app is closed.
        appCloseReporter.beforeClose {
            // Ends every open session at the current time under the lock the collector also uses,
            // so observe and this flush never interleave; logging happens after the lock is
            // released.
            val ended = radioSessionsLock.withLock { radioSessions.endAll(nowMs(), RadioSessionEnd.APP_CLOSED) }
            logRadioSessions(ended)
        }
    }

    // Emits the selected remote's radio readings tagged with family and serial, or null when no
    // entry or matching source exists or auto-selection is paused.
    private fun reportRadioSessions(): Job = selectedSource { entry, source ->
        source.radioReadings().map { readings -> SelectedRadio(entry.productType, entry.serialNumber, readings) }
    }
        .combine(phaseSelectionService.isAutoSelectionPaused) { selected, autoSelectionPaused ->
            selected?.takeUnless { autoSelectionPaused }
        }
        .transformLatest { selected -> emit(selected) }
        .onEach { reading ->
            val ended = radioSessionsLock.withLock {
                // Null emissions are passed too, as a null family and serial with empty readings;
                // every map observe returns is logged as one session event.
                radioSessions.observe(reading?.family, reading?.unitSerial, reading?.readings.orEmpty(), nowMs())
            }
            logRadioSessions(ended)
        }
        .launchIn(coroutineScope)

    private suspend fun logRadioSessions(ended: List<Map<String, String>>) {
        ended.forEach { properties ->
            analyticsManager.logEvent("phase_selection_remote_radio_session", properties)
        }
    }

    internal data class SelectedRadio(
        val family: ProductFamily,
        val unitSerial: String,
        val readings: List<RemoteRadioReading>,
    )

    // Battery is reported even while auto-selection is paused; a missing entry or source still
    // reaches newEvents as a null family with no readings.
    private fun reportBatteryChanges(): Job = selectedSource { entry, source ->
        source.batteryReadings().map { readings -> entry.productType to readings }
    }.onEach { selected ->
        val (family, readings) = selected ?: (null to emptyList<RemoteBatteryReading>())
        batteryTracker.newEvents(family, readings).forEach { properties ->
            analyticsManager.logEvent("phase_selection_remote_battery_changed", properties)
        }
    }.launchIn(coroutineScope)

    // Pairs the selected source with its diagnosable parts, or emits null while auto-selection is
    // paused so that no reads start.
    private fun reportDiagnostics(): Job = selectedSource { _, source ->
        source.diagnosableParts().map { parts -> source to parts }
    }
        .combine(phaseSelectionService.isAutoSelectionPaused) { selected, autoSelectionPaused ->
            selected?.takeUnless { autoSelectionPaused }
        }
        .transformLatest { selected -> emit(selected) }
        .onEach { selected ->
            val (source, parts) = selected ?: (null to emptyList<DiagnosablePart>())
            // A null emission still calls due, with an empty serial list.
            val due = diagnosticsSchedule.due(parts.map { it.serial }, nowMs())
            source?.let {
                // Only due parts are read, one after another in this collector; for example, parts
                // A, B and C with due = {B} read only B.
                parts.filter { part -> part.serial in due }.forEach { part -> readDiagnostics(it, part) }
            }
        }
        .launchIn(coroutineScope)

    private suspend fun readDiagnostics(source: RemoteHealthSource, part: DiagnosablePart) {
        // Checked again for each part because earlier reads in the same batch take time, and
        // auto-selection may have been paused meanwhile.
        if (phaseSelectionService.isAutoSelectionPaused.value) return
        // The attempt is recorded before the read, so the schedule holds it even if the read is
        // cancelled or throws.
        diagnosticsSchedule.onAttempt(part.serial, nowMs())
        Logger.info("Part ${part.serial} diagnostics read started")
        val events = try {
            source.readDiagnostics(part)
        } catch (e: CancellationException) {
            Logger.info("Part ${part.serial} diagnostics read cancelled")
            throw e
        } catch (e: Throwable) {
            Logger.warn("Part ${part.serial} diagnostics read threw: ${e.message}")
            // Any other failure becomes null, is recorded as an unsuccessful read, and the loop
            // goes on to the next part.
            null
        }
        diagnosticsSchedule.onRead(part.serial, nowMs(), events != null)
        Logger.info("Part ${part.serial} diagnostics read ${if (events != null) "ended with ${events.size} event(s)" else "failed"}")
        events?.forEach { event ->
            analyticsManager.logEvent(event.eventName, event.properties)
        }
    }

    // Flow built by [flowFor] for the selected entry and its source, or a single null when either is missing.
    private fun <T> selectedSource(
        flowFor: (PhaseSelectionService.Entry, RemoteHealthSource) -> Flow<T>,
    ): Flow<T?> = phaseSelectionService.selectedEntry.flatMapLatest { entry ->
        val source = entry?.let { selected -> sources.firstOrNull { it.family == selected.productType } }
        // The source is the first one whose family matches the entry's, so an entry without one
        // yields a single null; flatMapLatest drops the previous entry's flow whenever the
        // selection changes.
        if (entry == null || source == null) flowOf(null) else flowFor(entry, source)
    }
}
