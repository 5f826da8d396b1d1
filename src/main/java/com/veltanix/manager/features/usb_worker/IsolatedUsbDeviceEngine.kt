/*
 * Runs USB work in a separate child process and exposes it through the UsbDeviceEngine interface.
 * The host talks to the child over a loopback socket using Java object serialization. Each request
 * gets an id and a future in pendingResponses, and one reader thread per worker completes those
 * futures and turns event envelopes into changes to the local device maps. Listener callbacks are
 * then queued in order on a single callback thread. A generation counter rises whenever a worker
 * connects or is torn down, so handles from an earlier worker are refused locally. Unplanned
 * worker exits publish disconnects, report a crash and schedule a restart, while restartWorker
 * first detaches the worker and marks its pid so its exit counts as planned.
 */
package com.veltanix.manager.features.usb_worker

import com.veltanix.logger.Logger
import com.veltanix.manager.product.PhaseUsbWatchlist
import com.veltanix.manager.utils.childProcessCommand
import com.veltanix.sdk.usb.core.DeviceUnavailableReason
import com.veltanix.sdk.usb.core.TransferResult
import com.veltanix.sdk.usb.core.UsbDevice
import com.veltanix.sdk.usb.core.UsbDeviceEngine
import com.veltanix.sdk.usb.core.UsbOpenedDevice
import com.veltanix.sdk.usb.core.usbstandard.UsbEndpointDescriptor
import com.veltanix.sdk.usb.core.usbstandard.UsbInterfaceDescriptor
import java.io.EOFException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import java.util.Collections
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * responseTimeoutMs bounds every wait for a worker response. onWorkerFailure receives start
 * failures, restart failures and crash reports; an exception it throws is logged and swallowed.
 */
internal class IsolatedUsbDeviceEngine(
    private val watchlist: PhaseUsbWatchlist,
    private val responseTimeoutMs: Long = 60_000L,
    private val onWorkerFailure: (UsbWorkerFailure) -> Unit = {},
) : UsbDeviceEngine {
    // Starts at 1 and gives every request a unique id, which is the key the reader uses to find
    // the waiting future in pendingResponses.
    private val requestIds = AtomicLong(1L)
    // Incremented when a worker connects and again when it is released, shut down or detached.
    // Handles keep the value current at open and are refused once it moves. For example, a handle
    // opened at 3 is rejected after a crash (4) and a reconnect (5).
    private val workerGeneration = AtomicLong(0L)
    // Wall-clock time of the last worker event, or of a connect or disconnect found by a refresh
    // that publishes events. restartAfterSystemResume compares it against the resume window.
    private val lastDeviceEventAtMs = AtomicLong(0L)
    // Gate that lets only one restart task, planned or after a crash, be queued or running at a
    // time. Each task clears it in its finally block.
    private val restartScheduled = AtomicBoolean(false)
    // Futures waiting for worker replies, keyed by request id. An entry leaves when the reader
    // completes it, when send fails or times out, or when every entry is failed at a worker stop
    // or detach.
    private val pendingResponses = ConcurrentHashMap<Long, CompletableFuture<UsbWorkerResponse>>()
    // Devices the current worker last reported, keyed by device id. Refreshes diff against this
    // map, and a stop publishes disconnects for its contents.
    private val devicesById = ConcurrentHashMap<String, IsolatedUsbDevice>()
    // Devices the worker reported as unavailable. They are drained with unavailable-resolved
    // callbacks whenever the worker stops, is detached or is shut down.
    private val unavailableById = ConcurrentHashMap<String, IsolatedUsbDevice>()
    // Holds pids whose non-zero exit has already been logged. Both the reader thread and the
    // onExit callback can handle the same worker's death, and this keeps the crash log and report
    // to one per pid.
    private val reportedFatalWorkerPids = ConcurrentHashMap.newKeySet<Long>()
    // Maps a pid to the time it was detached for a planned restart. An exit within 120 s of that
    // time is treated as planned rather than as a crash.
    private val plannedStoppedWorkerPids = ConcurrentHashMap<Long, Long>()
    // Keeps the planned-stop info log to one line per pid. Entries are pruned together with their
    // plannedStoppedWorkerPids entry.
    private val reportedPlannedStoppedWorkerPids = ConcurrentHashMap.newKeySet<Long>()
    // Maps a worker pid to the number of devices disconnected when that worker was released. The
    // crash report takes and removes the count as affectedDeviceCount.
    private val stoppedWorkerDisconnects = ConcurrentHashMap<Long, Int>()
    // Holds pids whose START request is still in flight. A crash while the pid is here is reported
    // with the STARTUP phase instead of RUNNING.
    private val startingWorkerPids = ConcurrentHashMap.newKeySet<Long>()
    // Insertion-ordered listener set. Dispatch copies it to a list on the callback thread, so a
    // listener added or removed mid-dispatch does not change the current round.
    private val listeners = Collections.synchronizedSet(linkedSetOf<UsbDeviceEngine.ConnectionListener>())
    // One daemon thread runs all listener callbacks in submission order, off the reader and
    // restart threads. Connects, disconnects and the end-of-restart flag therefore appear in the
    // order they were queued.
    private val callbackExecutor =
        Executors.newSingleThreadExecutor { runnable ->
            thread(start = false, isDaemon = true, name = "phase-usb-worker-callbacks") {
                runnable.run()
            }
        }
    // One daemon thread runs restart work. Planned restarts run at once and crash restarts after a
    // one-second delay, and the single thread keeps them from overlapping.
    private val restartExecutor =
        Executors.newSingleThreadScheduledExecutor { runnable ->
            thread(start = false, isDaemon = true, name = "phase-usb-worker-restarter") {
                runnable.run()
            }
        }
    // Serializes writes to the shared ObjectOutputStream so the bytes of two concurrent requests
    // cannot interleave.
    private val writeLock = Any()
    // Guards swapping process, socket and output and clearing devicesById across start, release,
    // shutdown and detach.
    private val lifecycleLock = Any()
    // True while a restartWorker task runs. It is exposed read-only as isRestartingWorker and
    // cleared through the callback executor by endWorkerRestart.
    private val restartingWorker = MutableStateFlow(false)

    val isRestartingWorker: StateFlow<Boolean> = restartingWorker.asStateFlow()

    // The current worker process, null when none is attached. releaseStoppedWorker compares it by
    // identity to ignore exits of workers that have already been replaced.
    @Volatile
    private var process: Process? = null

    @Volatile
    private var socket: Socket? = null

    // Set only after the socket handshake succeeds. Together with a live process it defines
    // isWorkerConnected, and clearing it makes send fail with "not connected".
    @Volatile
    private var output: ObjectOutputStream? = null

    // When true, newly spawned workers are sent START and restarts are allowed.
    // getConnectedDevices, open and refreshDeviceList pass it to ensureWorker.
    @Volatile
    private var started = false

    // Set by stop and cleared by start. It stops ensureWorker from spawning, blocks restarts,
    // suppresses crash reporting, and turns off disconnect publishing for exits seen while it is
    // set.
    @Volatile
    private var stopping = false

    // The flags are set before ensureWorker so the new worker receives START. The first device
    // list is loaded without connect events. Any failure is logged and reported as a Start
    // failure, subject to the filters in reportStartOrRestartFailure.
    override fun start() {
        started = true
        stopping = false
        runCatching {
            ensureWorker(startUsbEngine = true)
            refreshLocalDevicesFromWorker(dispatchConnectedEvents = false)
            Logger.info("Isolated USB engine started with ${devicesById.size} device(s)")
        }.onFailure {
            Logger.warn("Failed to start isolated USB worker: ${it.message}")
            reportStartOrRestartFailure(it) { message -> UsbWorkerFailure.Start(message) }
        }
    }

    // stopping is raised first so exit handlers that run during shutdown publish no disconnects
    // and report no crash. STOP is sent only to a connected worker, and any failure to send it is
    // ignored before the worker is torn down.
    override fun stop() {
        started = false
        stopping = true
        runCatching {
            if (isWorkerConnected()) {
                send(UsbWorkerRequest(id = nextRequestId(), type = UsbWorkerRequestType.STOP))
            }
        }
        shutdownWorker()
    }

    // ensureWorker sits outside runCatching, so a failure to spawn a worker propagates. A failed
    // device read returns an empty list instead.
    override fun getConnectedDevices(): List<UsbDevice> {
        ensureWorker(startUsbEngine = started)
        return runCatching {
            refreshLocalDevicesFromWorker(dispatchConnectedEvents = false)
            devicesById.values.toList()
        }.getOrElse {
            Logger.warn("Failed to read isolated USB devices: ${it.message}")
            emptyList()
        }
    }

    override fun addConnectionListener(listener: UsbDeviceEngine.ConnectionListener) {
        listeners += listener
    }

    override fun removeConnectionListener(listener: UsbDeviceEngine.ConnectionListener) {
        listeners -= listener
    }

    // Only IsolatedUsbDevice instances from this engine are accepted. The generation is read after
    // ensureWorker, so the handle is tied to the worker that exists when OPEN is sent.
    override fun open(usbDevice: UsbDevice): UsbOpenedDevice {
        val device =
            usbDevice as? IsolatedUsbDevice
                ?: throw IllegalArgumentException("Expected isolated USB device, got ${usbDevice.javaClass.name}")
        ensureWorker(startUsbEngine = started)
        val generation = workerGeneration.get()
        val response = send(UsbWorkerRequest(id = nextRequestId(), type = UsbWorkerRequestType.OPEN, deviceId = device.id))
        // A response without handleId fails the open with an exception. A Failure transfer result
        // still yields an opened device that carries that failure, while any other result is
        // dropped.
        val handleId = response.handleId ?: throw IllegalStateException("Worker did not return a USB handle")
        val openResult = response.transferResult?.toTransferResult()
        (openResult as? TransferResult.Failure)?.let {
            Logger.warn("Isolated USB device ${device.id} opened with failure: ${it.message()}")
        }
        return IsolatedUsbOpenedDevice(
            this,
            handleId,
            generation,
            openResult as? TransferResult.Failure,
        )
    }

    // Asks the worker to rescan, then diffs its list against devicesById and publishes connect and
    // disconnect events. A failure of either step is only logged.
    override fun refreshDeviceList() {
        ensureWorker(startUsbEngine = started)
        runCatching {
            send(UsbWorkerRequest(id = nextRequestId(), type = UsbWorkerRequestType.REFRESH_DEVICE_LIST))
            refreshLocalDevicesFromWorker(dispatchConnectedEvents = true)
        }.onFailure {
            Logger.warn("Failed to refresh isolated USB devices: ${it.message}")
        }
    }

    // A device event at or after the window start means the worker noticed the resume by itself.
    // For example, with a window start of 1000, a last event at 1200 skips the restart and a last
    // event at 900 triggers it.
    internal fun restartAfterSystemResume(resumeWindowStartMs: Long) {
        if (!started || stopping) {
            Logger.info("Ignoring USB worker resume restart request; engine is not active")
            return
        }
        val lastDeviceEventMs = lastDeviceEventAtMs.get()
        if (lastDeviceEventMs >= resumeWindowStartMs) {
            Logger.info(
                "Skipping USB worker resume restart; device event already observed after resume " +
                    "(lastDeviceEventAtMs=$lastDeviceEventMs)",
            )
            return
        }
        restartWorker(
            reason = "system resume",
            trigger = UsbWorkerRestartTrigger.SYSTEM_RESUME,
        )
    }

    // Returns at once and does the restart on restartExecutor. A second request while one is
    // queued or running is dropped by the compareAndSet on restartScheduled.
    internal fun restartWorker(reason: String, trigger: UsbWorkerRestartTrigger) {
        if (!started || stopping) {
            Logger.info("Ignoring USB worker restart request ($reason); engine is not active")
            return
        }
        if (!restartScheduled.compareAndSet(false, true)) {
            Logger.info("Ignoring USB worker restart request ($reason); restart already scheduled")
            return
        }
        restartExecutor.execute {
            restartingWorker.value = true
            try {
                Logger.info("Restarting isolated USB worker after $reason")
                // The old worker is detached first, so its later exit counts as planned and
                // callers still waiting fail right away. Its devices are published as disconnected
                // before the new worker's devices are published as connected, and both go through
                // the ordered callback thread.
                val detachedDevices = detachWorkerForRestart()
                Logger.info("Publishing ${detachedDevices.size} USB disconnect(s) before worker restart")
                detachedDevices.forEach(::dispatchDisconnected)
                // devicesById was cleared by the detach, so this refresh publishes a connect for
                // every device the new worker reports.
                ensureWorker(startUsbEngine = true)
                refreshLocalDevicesFromWorker(dispatchConnectedEvents = true)
                Logger.info("USB worker restart after $reason completed with ${devicesById.size} device(s)")
            } catch (throwable: Throwable) {
                Logger.warn("Failed to restart isolated USB worker after $reason: ${throwable.message}")
                reportStartOrRestartFailure(throwable) { message ->
                    UsbWorkerFailure.Restart(message, trigger)
                }
            } finally {
                restartScheduled.set(false)
                endWorkerRestart()
            }
        }
    }

    private fun endWorkerRestart() {
        // Cleared on the callback executor so the flag only drops after the callbacks queued
        // during the restart; cleared directly if the executor rejects the task.
        runCatching { callbackExecutor.execute { restartingWorker.value = false } }
            .onFailure { restartingWorker.value = false }
    }

    private fun nextRequestId(): Long = requestIds.getAndIncrement()

    // A worker whose process has died counts as disconnected even when output is still set, so
    // ensureWorker will spawn a replacement.
    private fun isWorkerConnected(): Boolean = output != null && process?.isAlive == true

    // The connection is checked without the lock and again inside lifecycleLock, so concurrent
    // callers spawn only one worker. START is sent outside the lock because send re-enters
    // ensureWorker and blocks on the reply. While START is pending, the pid sits in
    // startingWorkerPids so a crash is labelled STARTUP.
    private fun ensureWorker(startUsbEngine: Boolean) {
        if (stopping || isWorkerConnected()) return
        var startedWorkerPid: Long? = null
        synchronized(lifecycleLock) {
            if (isWorkerConnected()) return
            startWorkerLocked()
            // START is sent only when the caller asks for it and the engine is not stopping. A
            // worker spawned before start() is connected but not told to start.
            if (startUsbEngine && !stopping) {
                startedWorkerPid = process?.pid()
            }
        }
        startedWorkerPid?.let { pid ->
            startingWorkerPids += pid
            try {
                send(UsbWorkerRequest(id = nextRequestId(), type = UsbWorkerRequestType.START))
            } finally {
                startingWorkerPids -= pid
            }
        }
    }

    // Must be called with lifecycleLock held. It binds an OS-chosen loopback port (port 0) with a
    // backlog of 1, passes that port to the child, and waits up to 15 s for the child to connect
    // back.
    private fun startWorkerLocked() {
        val workerSocket =
            ServerSocket(
                /* port = */ 0,
                /* backlog = */ 1,
                /* bindAddr = */ InetAddress.getLoopbackAddress(),
            )
        val workerProcess =
            try {
                startWorkerProcess(workerSocket.localPort)
            } catch (error: Throwable) {
                runCatching { workerSocket.close() }
                throw error
            }
        var pendingSocket: Socket? = null
        // The stderr reader starts before accept so the child's error pipe is drained during the
        // handshake; a full pipe can block the child's writes.
        thread(isDaemon = true, name = "phase-usb-worker-diagnostics") {
            forwardWorkerDiagnostics(workerProcess)
        }

        try {
            workerSocket.soTimeout = 15_000
            val acceptedSocket = workerSocket.accept().also { pendingSocket = it }
            // The output stream is created and flushed before the input stream because the
            // ObjectInputStream constructor blocks until it reads the peer's stream header.
            // Creating the input first on both sides would deadlock.
            val workerOutput = ObjectOutputStream(acceptedSocket.getOutputStream()).also { it.flush() }
            val workerInput = ObjectInputStream(acceptedSocket.getInputStream())

            // These fields are published only after the handshake succeeds. The generation bump
            // makes handles from earlier workers stale.
            process = workerProcess
            socket = acceptedSocket
            output = workerOutput
            workerGeneration.incrementAndGet()
            Logger.info("Isolated USB worker connected (pid=${workerProcess.pid()}, generation=${workerGeneration.get()})")

            thread(isDaemon = true, name = "phase-usb-worker-reader") {
                readWorkerMessages(workerProcess, workerInput)
            }
            // The exit handler reads stopping when the process actually exits, so a stop requested
            // before then suppresses disconnect publishing.
            workerProcess.onExit().thenRun {
                handleWorkerStopped(
                    error = null,
                    reason = "USB worker exited with code ${workerProcess.exitValue()}",
                    notifyDisconnect = !stopping,
                    stoppedProcess = workerProcess,
                )
            }
        } catch (error: Throwable) {
            // On a handshake failure such as an accept timeout, a worker that has already exited
            // non-zero is reported as a STARTUP crash with no affected devices. The process is
            // then force-killed and the error rethrown. An accepted socket is closed here, and
            // the finally block closes the listening socket.
            runCatching { pendingSocket?.close() }
            val reason = "USB worker failed during startup: ${error.message}"
            val exitCode = reportFatalWorkerExit(error, reason, workerProcess)
            if (exitCode != null) {
                error.addSuppressed(UsbWorkerCrashException("Usb worker crashed during startup"))
                reportWorkerFailure(
                    UsbWorkerFailure.Crash(
                        error = reason,
                        exitCode = exitCode,
                        during = UsbWorkerCrashPhase.STARTUP,
                        deviceCount = 0,
                    ),
                )
            }
            workerProcess.destroyForcibly()
            throw error
        } finally {
            workerSocket.close()
        }
    }

    // The worker's stdout is passed straight through to the host's stdout. Its stderr is piped so
    // forwardWorkerDiagnostics can turn it into host log lines.
    private fun startWorkerProcess(port: Int): Process {
        val command = childProcessCommand(
            "--phase-usb-worker",
            USB_WORKER_MAIN_CLASS,
            usbWorkerOwnArgs(port, watchlist),
        )
        Logger.info("Starting isolated USB worker process")
        return ProcessBuilder(command)
            .redirectOutput(ProcessBuilder.Redirect.INHERIT)
            .redirectError(ProcessBuilder.Redirect.PIPE)
            .start()
    }

    // Reads stderr lines until the stream ends, which happens when the worker's output closes, and
    // skips blank lines. Read errors are swallowed so the pending-repeat summary is still logged.
    private fun forwardWorkerDiagnostics(workerProcess: Process) {
        val throttle = WorkerDiagnosticThrottle()
        runCatching {
            workerProcess.errorStream.bufferedReader().useLines { lines ->
                lines.filter { it.isNotBlank() }.forEach { line -> logWorkerDiagnostic(line, throttle) }
            }
        }
        // Log a summary for any repeats still suppressed when the worker's output ends.
        throttle.flushPending().forEach { region ->
            logAtLibusbLevel(
                line = region.line,
                message = "[usb-worker] ${region.line} (+${region.hidden} more in the last " +
                    "${region.since}, until this worker's output ended)",
            )
        }
    }

    /**
     * Forwards one worker stderr line to the host log at the level reported for it, with
     * repeated lines collapsed by [throttle] where the line's handling asks for it.
     */
    private fun logWorkerDiagnostic(line: String, throttle: WorkerDiagnosticThrottle) {
        val message = when (workerDiagnosticHandling(line)) {
            WorkerDiagnosticHandling.LOG_VERBATIM -> "[usb-worker] $line"
            // On Suppress the method returns without logging. LogRepeated appends how many
            // identical lines were hidden and over what period.
            WorkerDiagnosticHandling.COLLAPSE_REPEATS -> when (val decision = throttle.decide(line)) {
                WorkerDiagnosticThrottle.Decision.Suppress -> return
                WorkerDiagnosticThrottle.Decision.Log -> "[usb-worker] $line"
                is WorkerDiagnosticThrottle.Decision.LogRepeated ->
                    "[usb-worker] $line (+${decision.hidden} more in the last ${decision.since})"
            }
        }
        logAtLibusbLevel(line, message)
    }

    // Chooses the host log level from the level workerDiagnosticLevel finds in the line. Any other
    // value, unrecognised ones included, is logged as a warning.
    private fun logAtLibusbLevel(line: String, message: String) {
        when (workerDiagnosticLevel(line)) {
            "info" -> Logger.info(message)
            "debug" -> Logger.debug(message)
            "error" -> Logger.error(message)
            else -> Logger.warn(message)
        }
    }

    // Runs on the reader thread bound to one worker. Objects that are not envelopes are skipped.
    // An envelope can carry both a response and an event, and the response is handled first. If
    // the loop ends because the process died, the onExit handler deals with the stop.
    private fun readWorkerMessages(workerProcess: Process, workerInput: ObjectInputStream) {
        try {
            while (workerProcess.isAlive) {
                val workerMessage = workerInput.readObject() as? UsbWorkerEnvelope ?: continue
                workerMessage.response?.let(::handleResponse)
                workerMessage.event?.let(::handleEvent)
            }
        } catch (error: EOFException) {
            handleWorkerStopped(
                error = error,
                reason = "USB worker stream closed",
                notifyDisconnect = !stopping,
                stoppedProcess = workerProcess,
            )
        } catch (error: Throwable) {
            handleWorkerStopped(
                error = error,
                reason = "USB worker reader failed: ${error.message}",
                notifyDisconnect = !stopping,
                stoppedProcess = workerProcess,
            )
        }
    }

    // The entry is removed before it is completed, so a reply that arrives after its request timed
    // out finds nothing and is dropped.
    private fun handleResponse(response: UsbWorkerResponse) {
        pendingResponses.remove(response.id)?.complete(response)
    }

    private fun handleEvent(event: UsbWorkerEvent) {
        // The timestamp is set before the null checks, so even an event without a usable device
        // counts as device activity for restartAfterSystemResume.
        lastDeviceEventAtMs.set(System.currentTimeMillis())
        when (event.type) {
            UsbWorkerEventType.CONNECTED -> {
                val device = event.device?.toIsolatedDevice() ?: return
                devicesById[device.id] = device
                dispatchConnected(device)
            }

            UsbWorkerEventType.DISCONNECTED -> {
                val eventDevice = event.device ?: return
                val deviceId: String = eventDevice.id ?: return
                // An unknown device is still reported, built from the event's own data, so
                // listeners get a disconnect even if the device was never in the map.
                val device = devicesById.remove(deviceId) ?: eventDevice.toIsolatedDevice()
                dispatchDisconnected(device)
            }

            UsbWorkerEventType.UNAVAILABLE -> {
                val device = event.device?.toIsolatedDevice() ?: return
                // BUSY is used when the event has no reason or the reason converts to null.
                val reason = event.unavailableReason?.toDeviceUnavailableReason()
                    ?: DeviceUnavailableReason.BUSY
                unavailableById[device.id] = device
                dispatchUnavailable(device, reason)
            }

            UsbWorkerEventType.UNAVAILABLE_RESOLVED -> {
                val eventDevice = event.device ?: return
                val deviceId: String = eventDevice.id ?: return
                val device = unavailableById.remove(deviceId) ?: eventDevice.toIsolatedDevice()
                dispatchUnavailableResolved(device)
            }
        }
    }

    // The future is registered before writing so a fast reply cannot arrive before anything waits
    // for it. reset() clears the stream's back-reference table, so each request is written in full
    // rather than as a reference to an earlier object. A worker stop fails the future, and get
    // rethrows that as an ExecutionException after the entry is removed.
    private fun send(request: UsbWorkerRequest, timeoutMs: Long = responseTimeoutMs): UsbWorkerResponse {
        ensureWorker(startUsbEngine = started)
        val responseFuture = CompletableFuture<UsbWorkerResponse>()
        pendingResponses[request.id] = responseFuture
        return try {
            synchronized(writeLock) {
                val workerOutput = output ?: throw IllegalStateException("USB worker is not connected")
                workerOutput.writeObject(UsbWorkerEnvelope(request = request))
                workerOutput.reset()
                workerOutput.flush()
            }
            val response = responseFuture.get(timeoutMs, TimeUnit.MILLISECONDS)
            // A reply with success false becomes an exception carrying the worker's error text, or
            // the request type when no text was given.
            if (!response.success) {
                throw IllegalStateException(response.error ?: "USB worker request failed: ${request.type}")
            }
            response
        } catch (timeout: TimeoutException) {
            pendingResponses.remove(request.id)
            throw IllegalStateException("USB worker request timed out: ${request.type}", timeout)
        } catch (error: Throwable) {
            pendingResponses.remove(request.id)
            throw error
        }
    }

    // Diffs the worker's list against devicesById. For example, with {A,B} known and {B,C}
    // reported, A is disconnected, B is replaced silently and C is connected, logging incoming=2,
    // connected=1, disconnected=1. With events off, the map is updated without callbacks.
    private fun refreshLocalDevicesFromWorker(dispatchConnectedEvents: Boolean) {
        val response = send(UsbWorkerRequest(id = nextRequestId(), type = UsbWorkerRequestType.GET_CONNECTED_DEVICES))
        val incomingDevices = response.devices.orEmpty().map { it.toIsolatedDevice() }
        val incomingById = incomingDevices.associateBy { it.id }
        val removedIds = devicesById.keys - incomingById.keys
        var connectCount = 0

        removedIds.forEach { id ->
            val removed = devicesById.remove(id) ?: return@forEach
            if (dispatchConnectedEvents) {
                lastDeviceEventAtMs.set(System.currentTimeMillis())
                dispatchDisconnected(removed)
            }
        }

        incomingDevices.forEach { device ->
            val alreadyKnown = devicesById.put(device.id, device) != null
            if (dispatchConnectedEvents && !alreadyKnown) {
                connectCount++
                lastDeviceEventAtMs.set(System.currentTimeMillis())
                dispatchConnected(device)
            }
        }
        if (dispatchConnectedEvents) {
            Logger.info(
                "Isolated USB device refresh: incoming=${incomingDevices.size}, " +
                    "connected=$connectCount, disconnected=${removedIds.size}",
            )
        }
    }

    // Called from the reader's failure paths and from the onExit handler, so it can run twice for
    // one process. Planned stops skip crash handling. The crash is reported after the release, so
    // the disconnect count just recorded for this pid is included. A restart is scheduled only
    // when this call released the current worker for an unplanned stop.
    private fun handleWorkerStopped(
        error: Throwable?,
        reason: String,
        notifyDisconnect: Boolean,
        stoppedProcess: Process,
    ) {
        val stoppedPid = stoppedProcess.pid()
        val plannedStop = isPlannedWorkerStop(stoppedPid)
        // exitCodeOrNull returns null while the process is still running, so a reader failure
        // before the process has exited is logged as a warning and no crash is reported.
        val exitCode =
            if (plannedStop) {
                null
            } else {
                reportFatalWorkerExit(error, reason, stoppedProcess)
            }
        if (plannedStop) {
            if (reportedPlannedStoppedWorkerPids.add(stoppedPid)) {
                Logger.info("Isolated USB worker stopped during planned restart (pid=$stoppedPid)")
            }
        } else if (exitCode == null) {
            Logger.warn(reason)
        }
        val affectedDeviceCount = releaseStoppedWorker(reason, notifyDisconnect, stoppedProcess, plannedStop)
        if (exitCode != null) {
            val phase = if (stoppedPid in startingWorkerPids) {
                UsbWorkerCrashPhase.STARTUP
            } else {
                UsbWorkerCrashPhase.RUNNING
            }
            reportWorkerFailure(
                UsbWorkerFailure.Crash(
                    error = reason,
                    exitCode = exitCode,
                    during = phase,
                    deviceCount = stoppedWorkerDisconnects.remove(stoppedPid) ?: 0,
                ),
            )
        }
        // A planned stop's worker was detached by the restart path, which starts its replacement itself.
        if (affectedDeviceCount != null && !plannedStop) {
            scheduleWorkerRestart()
        }
    }

    // Returns null when stoppedProcess is no longer the current worker, or when a planned stop was
    // already detached; otherwise it returns the number of devices disconnected, which is 0 when
    // notifyDisconnect is false. The waiting futures fail outside the lock, and every device
    // marked unavailable is resolved.
    private fun releaseStoppedWorker(
        reason: String,
        notifyDisconnect: Boolean,
        stoppedProcess: Process,
        plannedStop: Boolean,
    ): Int? {
        val disconnectedDevices: List<UsbDevice>
        synchronized(lifecycleLock) {
            // An exit from a worker that has already been replaced must not tear down its
            // successor.
            if (process != null && process !== stoppedProcess) {
                return null
            }
            if (plannedStop && process == null) {
                return null
            }
            workerGeneration.incrementAndGet()
            output = null
            runCatching { socket?.close() }
            socket = null
            process = null
            disconnectedDevices =
                if (notifyDisconnect) {
                    devicesById.values.toList().also { devicesById.clear() }
                } else {
                    emptyList()
                }
            if (disconnectedDevices.isNotEmpty()) {
                // Counted per worker pid for that worker's crash report.
                stoppedWorkerDisconnects.merge(stoppedProcess.pid(), disconnectedDevices.size, Int::plus)
            }
        }
        val error = UsbWorkerStoppedException(reason)
        pendingResponses.forEach { (_, future) -> future.completeExceptionally(error) }
        pendingResponses.clear()
        if (notifyDisconnect) {
            Logger.info("Publishing ${disconnectedDevices.size} USB disconnect(s) after worker stop")
            disconnectedDevices.forEach(::dispatchDisconnected)
        }
        drainUnavailableDevices().forEach(::dispatchUnavailableResolved)
        return disconnectedDevices.size
    }

    // For example, a pid detached at time t that exits at t+5 s is planned, while one that exits
    // at t+130 s is treated as unplanned.
    private fun isPlannedWorkerStop(pid: Long): Boolean {
        val stoppedAtMs = plannedStoppedWorkerPids[pid] ?: return false
        return System.currentTimeMillis() - stoppedAtMs <= 120_000L
    }

    /**
     * Returns the exit code of a worker that exited with a non-zero code while the engine was
     * not stopping, logging it once per pid; otherwise `null`.
     */
    private fun reportFatalWorkerExit(
        error: Throwable?,
        reason: String,
        stoppedProcess: Process,
    ): Int? {
        // exitValue throws while the process runs, which maps to null here. The logged throwable
        // is the given error, or a synthetic crash exception naming the signal from
        // workerExitSignal, or "unknown" when there is none.
        val exitCode = stoppedProcess.exitCodeOrNull() ?: return null
        if (exitCode != 0 && !stopping && reportedFatalWorkerPids.add(stoppedProcess.pid())) {
            Logger.error(
                "Usb engine exited unexpectedly " +
                    "(pid=${stoppedProcess.pid()}, exitCode=$exitCode): $reason",
                error ?: UsbWorkerCrashException(
                    "Usb worker died with exit code $exitCode " +
                        "(${workerExitSignal(exitCode) ?: "unknown"})",
                ),
            )
            return exitCode
        }
        return null
    }

    // Nothing is reported while stopping, or for errors that isWorkerDeathFailure matches. Other
    // errors are reported using the message from workerFailureMessage.
    private fun reportStartOrRestartFailure(error: Throwable, failure: (String) -> UsbWorkerFailure) {
        if (stopping || isWorkerDeathFailure(error)) return
        reportWorkerFailure(failure(workerFailureMessage(error)))
    }

    // A throwing callback is logged rather than propagated, so it cannot break the reader, exit or
    // restart paths that call this.
    private fun reportWorkerFailure(failure: UsbWorkerFailure) {
        runCatching { onWorkerFailure(failure) }
            .onFailure { Logger.warn("Failed to report USB worker failure: ${it.message}") }
    }

    private fun Process.exitCodeOrNull(): Int? =
        runCatching { exitValue() }.getOrNull()

    // Used by stop. It asks the process to terminate without forcing it, and clears the device map
    // without publishing disconnects. Only unavailable devices get callbacks, as resolved.
    private fun shutdownWorker() {
        synchronized(lifecycleLock) {
            workerGeneration.incrementAndGet()
            output = null
            runCatching { socket?.close() }
            socket = null
            process?.destroy()
            process = null
            pendingResponses.forEach { (_, future) ->
                future.completeExceptionally(UsbWorkerStoppedException("USB engine stopped"))
            }
            pendingResponses.clear()
            devicesById.clear()
        }
        drainUnavailableDevices().forEach(::dispatchUnavailableResolved)
    }

    // The pid is marked as planned under the lock before the process is destroyed, so its exit
    // handlers see a planned stop. Waiting callers fail with a restarting error. The devices are
    // returned so the caller can publish their disconnects, and destroy runs outside the lock.
    private fun detachWorkerForRestart(): List<UsbDevice> {
        var processToStop: Process? = null
        var detachedDevices: List<UsbDevice>
        synchronized(lifecycleLock) {
            cleanupOldPlannedWorkerStops()
            workerGeneration.incrementAndGet()
            output = null
            runCatching { socket?.close() }
            socket = null
            processToStop = process
            process = null
            processToStop?.let { plannedStoppedWorkerPids[it.pid()] = System.currentTimeMillis() }

            val error = IllegalStateException("USB worker is restarting")
            pendingResponses.forEach { (_, future) -> future.completeExceptionally(error) }
            val pendingCount = pendingResponses.size
            pendingResponses.clear()
            detachedDevices = devicesById.values.toList()
            devicesById.clear()
            Logger.info(
                "Detached isolated USB worker for restart " +
                    "(pid=${processToStop?.pid()}, generation=${workerGeneration.get()}, " +
                    "devices=${detachedDevices.size}, pendingRequests=$pendingCount)",
            )
        }
        processToStop?.destroy()
        drainUnavailableDevices().forEach(::dispatchUnavailableResolved)
        return detachedDevices
    }

    // Drops planned-stop entries older than 120 s and their log markers. It runs only when a
    // worker is detached.
    private fun cleanupOldPlannedWorkerStops() {
        val now = System.currentTimeMillis()
        plannedStoppedWorkerPids.entries.removeIf { (_, stoppedAtMs) ->
            now - stoppedAtMs > 120_000L
        }
        reportedPlannedStoppedWorkerPids.removeIf { pid -> !plannedStoppedWorkerPids.containsKey(pid) }
    }

    // Runs one second later on restartExecutor and rechecks started and stopping at that point,
    // since stop may arrive during the delay. Unlike restartWorker, it does not raise
    // restartingWorker, and it reports failures with the AFTER_CRASH trigger.
    private fun scheduleWorkerRestart() {
        if (!started || stopping) return
        if (!restartScheduled.compareAndSet(false, true)) return

        restartExecutor.schedule(
            Runnable {
                try {
                    if (!started || stopping) return@Runnable
                    Logger.info("Restarting isolated USB worker process")
                    ensureWorker(startUsbEngine = true)
                    refreshLocalDevicesFromWorker(dispatchConnectedEvents = true)
                } catch (throwable: Throwable) {
                    Logger.warn("Failed to restart isolated USB worker: ${throwable.message}")
                    reportStartOrRestartFailure(throwable) {
                        message ->
                        UsbWorkerFailure.Restart(message, UsbWorkerRestartTrigger.AFTER_CRASH)
                    }
                } finally {
                    restartScheduled.set(false)
                }
            },
            1L,
            TimeUnit.SECONDS,
        )
    }

    // Each dispatch is queued on callbackExecutor and walks a copy of the listeners taken when it
    // runs. A listener that throws is logged and does not stop the others.
    private fun dispatchConnected(device: UsbDevice) {
        callbackExecutor.execute {
            listeners.toList().forEach { listener ->
                runCatching { listener.onDeviceConnected(device) }
                    .onFailure { Logger.warn("USB listener failed on isolated connect: ${it.message}") }
            }
        }
    }

    private fun dispatchDisconnected(device: UsbDevice) {
        callbackExecutor.execute {
            listeners.toList().forEach { listener ->
                runCatching { listener.onDeviceDisconnected(device) }
                    .onFailure { Logger.warn("USB listener failed on isolated disconnect: ${it.message}") }
            }
        }
    }

    private fun dispatchUnavailable(device: UsbDevice, reason: DeviceUnavailableReason) {
        callbackExecutor.execute {
            listeners.toList().forEach { listener ->
                runCatching { listener.onDeviceUnavailable(device, reason) }
                    .onFailure { Logger.warn("USB listener failed on isolated unavailable: ${it.message}") }
            }
        }
    }

    private fun dispatchUnavailableResolved(device: UsbDevice) {
        callbackExecutor.execute {
            listeners.toList().forEach { listener ->
                runCatching { listener.onDeviceUnavailableResolved(device) }
                    .onFailure { Logger.warn("USB listener failed on isolated unavailable-resolved: ${it.message}") }
            }
        }
    }

    // Every device flagged unavailable is handed back for resolved callbacks and forgotten, since
    // no worker remains to resolve it.
    private fun drainUnavailableDevices(): List<UsbDevice> {
        val drained = unavailableById.values.toList()
        unavailableById.clear()
        if (drained.isNotEmpty()) {
            Logger.info("Clearing ${drained.size} unavailable USB device(s) after worker stop")
        }
        return drained
    }

    // Logs and refuses any handle whose generation differs from the current one, whether older or
    // from before a reconnect.
    private fun isCurrentWorkerGeneration(generation: Long, operation: String): Boolean {
        val currentGeneration = workerGeneration.get()
        if (generation == currentGeneration) return true
        Logger.warn(
            "Ignoring stale isolated USB handle during $operation " +
                "(handleGeneration=$generation, currentGeneration=$currentGeneration)",
        )
        return false
    }

    // A stale generation, a failed request or a reply without a value all count as closed.
    internal fun isHandleClosed(handleId: Long, generation: Long): Boolean {
        if (!isCurrentWorkerGeneration(generation, operation = "isClosed")) return true
        return runCatching {
            send(UsbWorkerRequest(id = nextRequestId(), type = UsbWorkerRequestType.IS_CLOSED, handleId = handleId))
                .booleanValue ?: true
        }.getOrDefault(true)
    }

    // Nothing is sent for a stale handle, and a failed close is ignored.
    internal fun closeHandle(handleId: Long, generation: Long) {
        if (!isCurrentWorkerGeneration(generation, operation = "close")) return
        runCatching {
            send(UsbWorkerRequest(id = nextRequestId(), type = UsbWorkerRequestType.CLOSE, handleId = handleId))
        }
    }

    // type selects which string the worker reads. A stale handle, a failed request or a missing
    // value all give an empty string.
    internal fun readHandleString(handleId: Long, generation: Long, type: UsbWorkerRequestType): String {
        if (!isCurrentWorkerGeneration(generation, operation = type.name)) return ""
        return runCatching {
            send(UsbWorkerRequest(id = nextRequestId(), type = type, handleId = handleId)).stringValue.orEmpty()
        }.getOrDefault("")
    }

    // Unlike the handle operations, a failed request here propagates to the caller. A reply
    // without a string gives "Unknown".
    internal fun readLibUsbVersion(): String =
        send(UsbWorkerRequest(id = nextRequestId(), type = UsbWorkerRequestType.LIBUSB_VERSION)).stringValue ?: "Unknown"

    // Failures are logged but not returned; claimInterfaceChecked is the form that gives the
    // result.
    internal fun claimInterface(
        handleId: Long,
        generation: Long,
        interfaceDescriptor: UsbInterfaceDescriptor,
    ) {
        val result = claimInterfaceChecked(handleId, generation, interfaceDescriptor)
        if (result is TransferResult.Failure) {
            Logger.warn("Failed to claim isolated USB interface: ${result.message()}")
        }
    }

    // A stale handle or a failed request gives ErrorNoDevice. A reply without a transfer result
    // counts as Success(0).
    internal fun claimInterfaceChecked(
        handleId: Long,
        generation: Long,
        interfaceDescriptor: UsbInterfaceDescriptor,
    ): TransferResult {
        if (!isCurrentWorkerGeneration(generation, operation = "claimInterface")) {
            return TransferResult.Failure.ErrorNoDevice
        }
        return runCatching {
            send(
                UsbWorkerRequest(
                    id = nextRequestId(),
                    type = UsbWorkerRequestType.CLAIM_INTERFACE,
                    handleId = handleId,
                    interfaceDescriptor = interfaceDescriptor.toDto(),
                ),
            ).transferResult?.toTransferResult() ?: TransferResult.Success(0)
        }.getOrElse {
            Logger.warn("Isolated USB claim request failed: ${it.message}")
            TransferResult.Failure.ErrorNoDevice
        }
    }

    // A stale handle is skipped silently, and a failed request is only logged.
    internal fun releaseInterface(
        handleId: Long,
        generation: Long,
        interfaceDescriptor: UsbInterfaceDescriptor,
    ) {
        if (!isCurrentWorkerGeneration(generation, operation = "releaseInterface")) return
        runCatching {
            send(
                UsbWorkerRequest(
                    id = nextRequestId(),
                    type = UsbWorkerRequestType.RELEASE_INTERFACE,
                    handleId = handleId,
                    interfaceDescriptor = interfaceDescriptor.toDto(),
                ),
            )
        }.onFailure {
            Logger.warn("Failed to release isolated USB interface: ${it.message}")
        }
    }

    // A stale handle or a failed request gives ErrorNoDevice, while a reply without a transfer
    // result gives ErrorOther. Slow or failed outcomes are logged.
    internal fun clearHalt(
        handleId: Long,
        generation: Long,
        endpointDescriptor: UsbEndpointDescriptor,
    ): TransferResult {
        if (!isCurrentWorkerGeneration(generation, operation = "clearHalt")) {
            return TransferResult.Failure.ErrorNoDevice
        }
        val request = UsbWorkerRequest(
            id = nextRequestId(),
            type = UsbWorkerRequestType.CLEAR_HALT,
            handleId = handleId,
            endpointDescriptor = endpointDescriptor.toDto(),
        )
        val startedAt = System.nanoTime()
        return runCatching {
            send(request).transferResult?.toTransferResult() ?: TransferResult.Failure.ErrorOther
        }.getOrElse {
            Logger.warn("Failed to clear isolated USB endpoint halt: ${it.message}")
            TransferResult.Failure.ErrorNoDevice
        }.also { logUnusualTransfer(request, it, startedAt) }
    }

    // The request is copied with a fresh id so a reused template still gets a unique key in
    // pendingResponses. For reads, the returned bytes are copied into dataBuffer. A reply without
    // a transfer result leaves the method directly with ErrorOther, bypassing the also block, so
    // that case is not logged.
    internal fun transfer(
        request: UsbWorkerRequest,
        generation: Long,
        dataBuffer: ByteBuffer?,
        isRead: Boolean,
    ): TransferResult {
        if (!isCurrentWorkerGeneration(generation, operation = request.type.name)) {
            return TransferResult.Failure.ErrorNoDevice
        }
        val startedAt = System.nanoTime()
        return runCatching {
            val response = send(request.copy(id = nextRequestId()))
            val workerResult = response.transferResult ?: return TransferResult.Failure.ErrorOther
            if (isRead) {
                workerResult.data?.let { bytes -> dataBuffer?.writeFrom(bytes) }
            }
            workerResult.toTransferResult()
        }.getOrElse {
            Logger.warn("Isolated USB transfer failed: ${it.message}")
            TransferResult.Failure.ErrorNoDevice
        }.also { logUnusualTransfer(request, it, startedAt) }
    }

    // Logs failures, and successes that took 250 ms or more; for example, a 300 ms success is
    // logged and a 100 ms one is not. The endpoint address is masked to an unsigned byte, so a
    // byte value of -127 prints as 0x81. The size is the request's data length, or bufferSize when
    // it carries no data.
    private fun logUnusualTransfer(request: UsbWorkerRequest, result: TransferResult, startedAtNanos: Long) {
        val elapsedMs = (System.nanoTime() - startedAtNanos) / 1_000_000L
        if (result is TransferResult.Success && elapsedMs < 250L) return
        val endpoint = request.endpointDescriptor?.let { "endpoint 0x%02x".format(it.bEndpointAddressValue.toInt() and 0xFF) }
            ?: "endpoint 0"
        val sizeBytes = request.data?.size ?: request.bufferSize
        val status = when (result) {
            is TransferResult.Success -> "${result.nbBytesTransferred} B transferred"
            is TransferResult.Failure -> result.message()
        }
        Logger.info(
            "USB ${request.type} on $endpoint, $sizeBytes B, timeout ${request.timeout} ms: $status after $elapsedMs ms",
        )
    }
}
