/*
 * Runs recording sessions that pair requested series with connected USB devices, hand each source
 * and device pair to a family-specific runner, and publish session, data-version, preview and
 * device state as StateFlows. Every public command launches on the injected scope and does its
 * work under one mutex, so start, stop, failure and preview changes apply one at a time. A session
 * is identified by a growing token, which lets late failures from a replaced session be ignored.
 * Recorders write into a shared SeriesStore, and a 100 ms ticker turns its write count and an
 * optional preview ring into UI updates. Runner threads that outlive the join timeout on stop are
 * kept and waited for before the next session starts.
 */
package com.veltanix.manager.features.phase_monitoring.engine

import com.veltanix.logger.Logger
import com.veltanix.manager.features.phase_monitoring.ImportedSeries
import com.veltanix.manager.features.phase_monitoring.MonitoringDevice
import com.veltanix.manager.features.phase_monitoring.MonitoringSeriesReader
import com.veltanix.manager.features.phase_monitoring.MonitoringService
import com.veltanix.manager.features.phase_monitoring.MonitoringSessionState
import com.veltanix.manager.features.phase_monitoring.MonitoringStartRequest
import com.veltanix.manager.features.phase_monitoring.SeriesPoint
import com.veltanix.manager.features.phase_monitoring.SeriesPreview
import com.veltanix.manager.features.phase_monitoring.UsbBusySignal
import com.veltanix.manager.features.phase_monitoring.catalog.MonitoringCatalog
import com.veltanix.manager.features.phase_monitoring.model.MonitoringFamily
import com.veltanix.manager.features.phase_monitoring.model.SeriesDefinition
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.sdk.product.UsbProductImpl
import java.nio.file.Paths
import kotlin.coroutines.coroutineContext
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Records monitoring series from connected devices and publishes the monitoring state as StateFlows. */
class MonitoringEngine(
    internal val scope: CoroutineScope,
    private val phaseSelectionService: PhaseSelectionService,
    private val usbBusySignals: List<UsbBusySignal>,
    private val catalog: MonitoringCatalog,
    runners: List<MonitoringSourceRunner>,
) : MonitoringService {

    /** Runners keyed by the family their source belongs to; runners without a known family are dropped. */
    private val runnersByFamily: Map<MonitoringFamily, MonitoringSourceRunner> =
        runners.mapNotNull { runner -> catalog.familyOf(runner.family)?.let { it to runner } }.toMap()

    /**
     * Single store shared by recording, import and export; its writeCount is what dataVersion
     * publishes.
     */
    private val store = SeriesStore()
    internal val _session = MutableStateFlow<MonitoringSessionState>(MonitoringSessionState.Idle)
    private val _dataVersion = MutableStateFlow(0L)
    private val _preview = MutableStateFlow<SeriesPreview>(SeriesPreview.Idle)

    override val session: StateFlow<MonitoringSessionState> = _session.asStateFlow()
    override val dataVersion: StateFlow<Long> = _dataVersion.asStateFlow()
    override val reader: MonitoringSeriesReader = store
    override val preview: StateFlow<SeriesPreview> = _preview.asStateFlow()

    /**
     * Shared eagerly, so the device list is kept current from construction on, even before any
     * collector subscribes.
     */
    override val devices: StateFlow<ImmutableList<MonitoringDevice>> =
        combine(
            phaseSelectionService.availableEntries,
            phaseSelectionService.selectedEntry,
        ) { entries, selected ->
            connectedDevices(entries, selected).map { it.device }.toImmutableList()
        }.stateIn(scope, SharingStarted.Eagerly, persistentListOf())

    internal val lock = Mutex()
    internal var active: ActiveSession? = null
    /**
     * Only incremented under the lock, so each started session gets a token no earlier session
     * had.
     */
    private var lastToken = 0L

    /** Header of the recorded session; cleared by import. */
    @Volatile private var recordedHeader: MonitoringCsv.Header? = null

    /** Runner threads that were still closing their device after the join timeout. */
    private val closingThreads = mutableListOf<Thread>()

    /** Ring and series id the UI ticker turns into the live preview. */
    @Volatile private var previewRing: SeriesRing? = null
    /**
     * Written together with previewRing under the lock; the ticker publishes a live preview only
     * when both are non-null.
     */
    @Volatile private var previewSeriesId: String? = null

    /**
     * Stopping first means a repeated start replaces the running session rather than running two
     * at once.
     */
    override fun start(request: MonitoringStartRequest) {
        scope.launch {
            lock.withLock {
                stopLocked()
                _session.value = MonitoringSessionState.Starting
                // A previous session's device may still be closing on its thread: wait for it first.
                val closed = awaitClosingThreads()
                _session.value = if (closed) {
                    startLocked(request)
                } else {
                    MonitoringSessionState.Failed("The previous recording is still closing its device")
                }
            }
        }
    }

    /**
     * Everything stopLocked needs to tear a session down; token is compared by fail to discard
     * reports from sessions that were already replaced.
     */
    internal class ActiveSession(
        val token: Long,
        val connected: List<MonitoringDevice>,
        val sources: List<SourceSession>,
        val jobs: List<Job>,
        val threads: List<Thread>,
    )

    override fun stop() {
        scope.launch { lock.withLock { stopLocked(); _session.value = MonitoringSessionState.Idle } }
    }

    /**
     * The previous tap is always detached, so at most one series is previewed at a time; a null
     * definition just clears the preview.
     */
    override fun setPreview(definition: SeriesDefinition?) {
        scope.launch {
            lock.withLock {
                // Detach any existing preview tap before attaching a new one.
                active?.sources?.forEach { it.preview.set(null) }
                previewRing = null
                previewSeriesId = null
                val current = active
                _preview.value = when {
                    definition == null -> SeriesPreview.Idle
                    current == null -> SeriesPreview.Unavailable("Start monitoring to preview live values")
                    else -> attachPreview(current, definition)
                }
            }
        }
    }

    /**
     * Runs without the lock, so an export taken during recording reads the store while recorders
     * may still be writing to it.
     */
    override suspend fun exportCsv(series: List<SeriesDefinition>): Result<String> = runCatching {
        MonitoringCsv.export(store, series, MonitoringCsv.newExportPath(), recordedHeader).toString()
    }

    /**
     * Import overwrites the store, so it is refused while a session is active; the lock keeps a
     * start from slipping in during the import.
     */
    override suspend fun importCsv(path: String): Result<List<ImportedSeries>> = lock.withLock {
        if (active != null) return@withLock Result.failure(IllegalStateException("Stop recording before importing"))
        val result = runCatching { MonitoringCsv.import(Paths.get(path), store) }
        // Whatever the outcome, the recorded header no longer describes the store.
        recordedHeader = null
        // Published even on failure, because a partial import may already have changed the store.
        _dataVersion.value = store.writeCount
        result
    }

    /* ------------------------- session lifecycle ------------------------- */

    private fun startLocked(request: MonitoringStartRequest): MonitoringSessionState {
        // Duplicate ids keep their first definition only, so a series listed twice gets one
        // recorder and one store slot.
        val series = request.series.distinctBy { it.id }
        if (series.isEmpty()) {
            return MonitoringSessionState.Failed("No series to record: enable a graph first")
        }
        val connected = connectedDevices(
            phaseSelectionService.availableEntries.value,
            phaseSelectionService.selectedEntry.value,
        )
        val connectedMonitoringDevices = connected.map { it.device }

        // Pair each series with the connected device it comes from; series without one are left out.
        val pairs = series.mapNotNull { s -> connectedMonitoringDevices.targetOf(s, catalog)?.let { s to it } }
        if (pairs.isEmpty()) {
            return MonitoringSessionState.Failed("No device these series come from is connected")
        }
        val liveSeries = pairs.map { it.first }
        // Only devices that actually feed a series are watched for presence, named in the header
        // and shown as recording.
        val seriesDevices = connectedMonitoringDevices.filter { d -> pairs.any { it.second.key == d.key } }
        val usedConnected = connected.filter { it.device in seriesDevices }
        val productByKey = usedConnected.associate { it.device.key to it.product }

        // Resets the store to exactly the series being recorded, discarding earlier recorded or
        // imported data.
        store.reset(liveSeries.map { it.id })

        val token = ++lastToken
        // One monotonic origin is shared by all recorders and later by preview recorders, so their
        // time axes line up.
        val originNs = System.nanoTime()

        // One source session per source and device.
        val sources = pairs.groupBy({ it.first.sourceId to it.second.key }, { it.first })
            .map { (key, definitions) ->
                val (sourceId, deviceKey) = key
                // Each recorder writes into the store slot of its own series id; an override from
                // the request replaces the default step for that series.
                val recorders = definitions.map { definition ->
                    SeriesRecorder(
                        definition = definition,
                        originNs = originNs,
                        slotIntervalMs = request.slotIntervalMs,
                        overridePercent = request.overridePercentBySeries[definition.id],
                        sink = store.sink(definition.id),
                    )
                }
                // Recorders whose definition has a raw part go to rawRecorders wrapped in
                // RawRecorder, the rest stay plain; onFailure carries this session's token.
                SourceSession(
                    sourceId = sourceId,
                    originNs = originNs,
                    recorders = recorders.filter { it.definition.raw == null },
                    rawRecorders = recorders.mapNotNull { r -> r.definition.raw?.let { RawRecorder(it, r) } },
                    onFailure = { reason -> fail(token, reason) },
                    deviceKey = deviceKey,
                )
            }

        val jobs = mutableListOf<Job>()
        val threads = mutableListOf<Thread>()
        for (s in sources) {
            // A source without a product, known family or registered runner is skipped silently,
            // so its series stay empty without failing the session.
            val product = productByKey[s.deviceKey] ?: continue
            val family = catalog.familyOf(s.sourceId) ?: continue
            val runner = runnersByFamily[family] ?: continue
            // exclusive counts all connected devices of the family, including ones this session
            // does not use, so two connected devices of one family set it even if only one
            // records.
            val context = MonitoringRunContext(
                scope = scope,
                isUsbBusy = ::isUsbBusy,
                requireSerialMatch = connectedMonitoringDevices.count { it.family == family } > 1,
            )
            when (val run = runner.start(s, product, context)) {
                is MonitoringRun.OnCoroutine -> jobs.add(run.job)
                is MonitoringRun.OnThread -> threads.add(run.thread)
            }
        }
        // The ticker and watchers are stored with the runner jobs so stopLocked cancels them in
        // the same pass.
        jobs.add(scope.launch { uiTicker() })
        for (device in seriesDevices) {
            val product = productByKey.getValue(device.key)
            jobs.add(scope.launch { watchPresence(token, device, product) })
        }

        // Only launched when the request has an end time; it carries the token, presumably so a
        // later session is not ended by an older schedule.
        request.scheduleEndEpochMs?.let { end ->
            jobs.add(scope.launch { delayedStop(this@MonitoringEngine, end, token) })
        }

        active = ActiveSession(token, connectedMonitoringDevices, sources, jobs, threads)
        val startedAt = System.currentTimeMillis()
        recordedHeader = MonitoringCsv.Header(
            startedAtEpochMs = startedAt,
            devices = seriesDevices.map { "${it.title} ${it.key}" },
        )
        return MonitoringSessionState.Recording(
            devices = seriesDevices.toImmutableList(),
            startedAtEpochMs = startedAt,
            seriesCount = liveSeries.size,
            scheduleEndEpochMs = request.scheduleEndEpochMs,
        )
    }

    internal fun isUsbBusy(): Boolean = usbBusySignals.any { it.isUsbBusy() }

    /**
     * Returns at once when nothing is active, which lets start and stop call it unconditionally.
     */
    internal suspend fun stopLocked() {
        val session = active ?: return
        // Cleared before tearing down, so a fail arriving meanwhile sees a different token and
        // does nothing.
        active = null
        // Sources are stopped before their jobs are cancelled, giving runners the chance to stop
        // reading before their coroutines end.
        for (s in session.sources) s.stop()
        for (job in session.jobs) job.cancel() // Runner coroutines, UI ticker, presence watchers and scheduled stop.
        for (thread in session.threads) {
            // Runner threads close their device themselves: wait for them on the IO dispatcher.
            runInterruptible(Dispatchers.IO) { thread.join(1500L) }
            if (thread.isAlive) {
                // The device is still open: keep tracking the thread so the next session waits for it.
                Logger.warn("Monitoring ${thread.name} is still closing its device")
                closingThreads.add(thread)
            }
        }
        previewRing = null
        _preview.value = SeriesPreview.Idle
        // Publishes the final write count, since the cancelled ticker may not have seen the last
        // writes.
        _dataVersion.value = store.writeCount
    }

    /** Waits for threads of earlier sessions that are still closing their device; true once none is left. */
    private suspend fun awaitClosingThreads(): Boolean {
        // Each leftover thread is joined for up to 1500 ms and dropped once dead; survivors stay
        // listed for the next start.
        val iterator = closingThreads.iterator()
        while (iterator.hasNext()) {
            val thread = iterator.next()
            runInterruptible(Dispatchers.IO) { thread.join(1500L) }
            if (!thread.isAlive) iterator.remove()
        }
        return closingThreads.isEmpty()
    }

    /**
     * Launched rather than run inline because it is called from runner callbacks and watchers that
     * do not hold the lock.
     */
    private fun fail(token: Long, reason: String) {
        scope.launch {
            lock.withLock {
                // Ignore failures reported by a session that is no longer active.
                if (active?.token != token) return@withLock
                Logger.warn("Monitoring stopped: $reason")
                stopLocked()
                _session.value = MonitoringSessionState.Failed(reason)
            }
        }
    }

    /**
     * Polls every 100 ms instead of reacting to each write, bounding UI updates to about ten per
     * second however fast data arrives.
     */
    private suspend fun uiTicker() {
        var lastVersion = -1L
        while (coroutineContext.isActive) {
            val version = store.writeCount
            // dataVersion only changes when the count moved, so collectors are not woken by idle
            // ticks.
            if (version != lastVersion) {
                lastVersion = version
                _dataVersion.value = version
            }
            val ring = previewRing
            val id = previewSeriesId
            if (ring != null && id != null) {
                // The preview is rebuilt from a full ring snapshot each tick, at most 300 points
                // given the ring size used by attachPreview.
                val snapshot = ring.snapshot()
                _preview.value = SeriesPreview.Live(
                    seriesId = id,
                    points = List(snapshot.size) { i -> SeriesPoint(snapshot.xs[i], snapshot.ys[i]) }
                        .toImmutableList(),
                )
            }
            delay(100L)
        }
    }

    private suspend fun watchPresence(token: Long, device: MonitoringDevice, product: UsbProductImpl) {
        // Suspends until checkPresence returns true for some emitted entries list, then reports
        // the device as disconnected; the session token keeps a late report from ending a newer
        // session.
        phaseSelectionService.availableEntries.first { entries ->
            isGone(entries, product, this, device)
        }
        fail(token, "${device.title} was disconnected during recording")
    }

    /** Must run under [lock]. */
    private fun attachPreview(current: ActiveSession, definition: SeriesDefinition): SeriesPreview {
        // The series must resolve to a connected device and to a source session recording that
        // device and source; otherwise the reason is returned as Unavailable.
        val device = current.connected.targetOf(definition, catalog)
            ?: return SeriesPreview.Unavailable("Its device is not connected")
        val session = current.sources.find { it.sourceId == definition.sourceId && it.deviceKey == device.key }
            ?: return SeriesPreview.Unavailable(
                "Its source is not recording: place a series from the same source in an enabled graph",
            )
        val ring = SeriesRing(300)
        // Same recorder as recording, writing into the preview ring.
        val recorder = SeriesRecorder(definition, session.originNs, 100L, null, ring)
        previewRing = ring
        previewSeriesId = definition.id
        session.preview.set(PreviewTap(definition.fieldId, definition.raw, recorder))
        // Starts empty; the ticker fills in points from the ring on its next pass.
        return SeriesPreview.Live(definition.id, persistentListOf())
    }

    /* ----------------------------- devices ----------------------------- */

    private class ConnectedDevice(val device: MonitoringDevice, val product: UsbProductImpl)

    /**
     * Each entry is matched to at most one family, the first in catalog order whose runner yields
     * a product; entries matched by no family are left out.
     */
    private fun connectedDevices(
        entries: List<PhaseSelectionService.Entry>,
        selected: PhaseSelectionService.Entry?,
    ): List<ConnectedDevice> {
        val productBySerial = LinkedHashMap<String, UsbProductImpl>()
        val candidates = mutableListOf<DeviceCandidate<PhaseSelectionService.Entry>>()
        for (entry in entries) {
            for (family in catalog.families) {
                val product = productOf(family, entry) ?: continue
                // Keyed by serial number, so two entries sharing a serial keep the product of the
                // later one.
                productBySerial[entry.serialNumber] = product
                // Fall back to the family label when the entry has no device name.
                val title = entry.deviceName.ifBlank { family.label }
                candidates.add(
                    DeviceCandidate(
                        entry = entry,
                        family = family,
                        serial = entry.serialNumber,
                        name = title,
                    ),
                )
                break // An entry takes the first family that yields a product.
            }
        }
        /**
         * describeDevices turns candidates and the current selection into devices; each result is
         * paired back with its product through its key.
         */
        return describeDevices(catalog.families, candidates, selected)
            .map { ConnectedDevice(it, productBySerial.getValue(it.key)) }
    }

    /**
     * Null when the family has no registered runner or that runner does not recognise the entry.
     */
    internal fun productOf(family: MonitoringFamily, entry: PhaseSelectionService.Entry): UsbProductImpl? =
        runnersByFamily[family]?.productOf(entry)
}
