/*
 * Plays one video URL through the Media Foundation media engine by calling COM vtable slots
 * directly with JNA, and reports frames, times and state changes to a listener. Every public call
 * is queued through post onto one single-thread worker, so the engine and the flags below are
 * touched only from that thread. start must come first: setUp builds COM, the Direct3D device, the
 * DXGI manager, the attributes and then the engine, in that order. Engine events arrive on the
 * engine's own threads through NotifyObject and are re-posted to the worker, where loaded metadata
 * creates the render and staging textures. A fixed-rate pump on the same worker polls for frames
 * and hands packed BGRA rows to the listener, and release queues tearDown behind any pending work.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

import com.sun.jna.Callback
import com.sun.jna.CallbackReference
import com.sun.jna.Function
import com.sun.jna.Library
import com.sun.jna.Memory
import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.WString
import com.sun.jna.ptr.IntByReference
import com.sun.jna.ptr.PointerByReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Plays a video through the Media Foundation media engine. The engine renders into a
 * Direct3D 11 texture, which is copied to a CPU-readable texture and handed to the
 * listener as BGRA bytes.
 */
internal class MediaFoundationPlayer(
    private val url: String,
    private val listener: MediaFoundationListener,
    private val log: (String) -> Unit,
) {
    /**
     * One daemon thread for everything: engine calls, the frame pump and tear-down all
     * run here.
     */
    private val worker = Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable, "tutorial-video-mf").apply { isDaemon = true }
    }

    /**
     * Raw COM interface pointers, each holding the reference taken when it was created; tearDown
     * releases them.
     */
    private var engine: Pointer? = null
    private var device: Pointer? = null
    private var context: Pointer? = null
    private var dxgiManager: Pointer? = null

    /** Where the engine draws each video frame. */
    private var renderTexture: Pointer? = null

    /** CPU-readable copy of [renderTexture]. */
    private var stagingTexture: Pointer? = null

    /**
     * Set at the end of setUp and cancelled either by tearDown or after the pump's first failure.
     */
    private var pump: ScheduledFuture<*>? = null

    /** Whether CoInitializeEx succeeded and needs a matching CoUninitialize. */
    private var isComInitialised = false
    /**
     * Size of both textures and of every frame passed to onFrame; zero until createTextures runs.
     */
    private var outputWidth = 0
    private var outputHeight = 0
    /**
     * Set on the first CAN_PLAY event; until then play and pause only record intent and seekTo
     * does nothing.
     */
    private var isReadyToPlay = false
    /**
     * Last play or pause intent, turned into a Play call on each CAN_PLAY so a play() made before
     * the engine is ready is not lost.
     */
    private var isPlayRequested = false
    /**
     * isPlaying and isEnded together gate the periodic time reports in pumpFrames.
     */
    private var isPlaying = false
    private var isEnded = false
    /**
     * Set once by tearDown; afterwards post drops queued tasks and pumpFrames returns at once.
     */
    private var isReleased = false
    /**
     * Counts pump runs so that only every sixth one reports the playback time.
     */
    private var pumpTicks = 0
    /**
     * Defaults that setUp pushes to the engine when no setter ran before it.
     */
    private var volume = 1.0
    private var isMuted = false

    /**
     * The engine's event callback. Events are forwarded to the worker thread until the
     * object is detached on tear-down.
     */
    private val notify = NotifyObject { event, param1, param2 ->
        post { handleEvent(event, param1, param2) }
    }

    /** Receives the presentation time from OnVideoStreamTick. */
    private val tickBuffer = Memory(8)

    /** D3D11_MAPPED_SUBRESOURCE filled by Map. */
    private val mapped = Memory(16)

    /** Width and height from GetNativeVideoSize. */
    private val size = Memory(8)

    /** Sets the engine up on the worker thread. */
    fun start() {
        // Failures here go to onSetupError instead of onRuntimeError because runCatching catches
        // them before post's handler sees them; objects already stored in fields are still
        // released later by tearDown.
        post {
            runCatching { setUp() }.onFailure { failure ->
                log("Media Foundation setup failed: $failure")
                listener.onSetupError(failure)
            }
        }
    }

    /**
     * Records the intent even before the engine can play; the CAN_PLAY handler then issues Play.
     */
    fun play() = post {
        isPlayRequested = true
        if (isReadyToPlay) callEngine("Play", ENGINE_PLAY)
    }

    /**
     * Clearing the intent stops a later CAN_PLAY from restarting playback.
     */
    fun pause() = post {
        isPlayRequested = false
        if (isReadyToPlay) callEngine("Pause", ENGINE_PAUSE)
    }

    /**
     * Ignored before CAN_PLAY. Clearing isEnded lets time reports resume, and the SEEKED event
     * reports the new position.
     */
    fun seekTo(seconds: Double) = post {
        if (isReadyToPlay) {
            isEnded = false
            callEngine("SetCurrentTime", ENGINE_SET_CURRENT_TIME, seconds)
        }
    }

    /**
     * Runs on the worker like every public call, so it is ordered after a start queued earlier.
     */
    fun setVolume(value: Double) = post {
        volume = value
        // Kept so setUp can apply it once the engine exists.
        engine?.let { callEngine("SetVolume", ENGINE_SET_VOLUME, value) }
    }

    /**
     * SetMuted takes the flag as the integer 1 or 0.
     */
    fun setMuted(muted: Boolean) = post {
        isMuted = muted
        engine?.let { callEngine("SetMuted", ENGINE_SET_MUTED, if (muted) 1 else 0) }
    }

    /** Tears everything down on the worker, then shuts the worker down and calls [onReleased]. */
    fun release(onReleased: () -> Unit = {}) {
        // Uses worker.execute rather than post so tear-down still runs whatever isReleased holds;
        // if release is called twice before the first task runs, the second task finds isReleased
        // set and only repeats shutdown and onReleased.
        try {
            worker.execute {
                runCatching { tearDown() }
                    .onFailure { failure -> log("Media Foundation teardown failed: $failure") }
                // After this, post and later release calls meet RejectedExecutionException and are
                // dropped without error.
                worker.shutdown()
                // Called on the worker thread after tear-down, even when tear-down threw.
                onReleased()
            }
        } catch (_: RejectedExecutionException) {
            // The worker is already shut down.
        }
    }

    /** Waits for the worker to finish after [release]. */
    fun awaitRelease(timeout: Long, unit: TimeUnit) {
        // Returns once the timeout passes even if the worker is still running; the boolean from
        // awaitTermination is discarded.
        worker.awaitTermination(timeout, unit)
    }

    /** Runs [task] on the worker unless the player has been released; failures go to the listener. */
    private fun post(task: () -> Unit) {
        try {
            worker.execute {
                // Checked when the task runs, not when it is submitted, so tasks queued before
                // tear-down but run after it are skipped.
                if (isReleased) return@execute
                // A failing task is reported but does not stop the worker, so later tasks still
                // run.
                runCatching(task).onFailure { failure ->
                    log("Media Foundation call failed: $failure")
                    listener.onRuntimeError(failure)
                }
            }
        } catch (_: RejectedExecutionException) {
        }
    }

    /**
     * Runs once on the worker. Any failed HRESULT throws through check and abandons the remaining
     * steps.
     */
    private fun setUp() {
        // Joins the multithreaded apartment on the worker thread; a negative result leaves
        // isComInitialised false, so tearDown makes no CoUninitialize call.
        val initialised = OLE32.CoInitializeEx(null, COINIT_MULTITHREADED)
        // S_OK and S_FALSE both need a matching CoUninitialize.
        isComInitialised = initialised == 0 || initialised == 1
        // Process-wide and done only once, through MediaFoundationRuntime.
        MEDIA_FOUNDATION.startup()
        // Must come before createAttributes, which stores dxgiManager in the attributes.
        createDevice()
        val attributes = createAttributes()

        val factory = PointerByReference()
        try {
            check(
                "CoCreateInstance(MFMediaEngineClassFactory)",
                OLE32.CoCreateInstance(CLSID_ENGINE_FACTORY, null, CLSCTX_INPROC_SERVER, IID_ENGINE_FACTORY, factory),
            )
            // Flags argument 0; the engine reads its callback, device manager and output format from
            // attributes.
            val createdEngine = PointerByReference()
            check(
                "CreateInstance(MediaEngine)",
                call(
                    factory.value!!, FACTORY_CREATE_INSTANCE,
                    0, attributes, createdEngine,
                ),
            )
            engine = createdEngine.value
        } finally {
            // Neither the factory nor the attributes is used again, so their references are dropped
            // here.
            release(factory.value)
            release(attributes)
        }

        // Preload, volume and mute are set before the source is given.
        callEngine("SetPreload", ENGINE_SET_PRELOAD, PRELOAD_AUTOMATIC)
        callEngine("SetVolume", ENGINE_SET_VOLUME, volume)
        callEngine("SetMuted", ENGINE_SET_MUTED, if (isMuted) 1 else 0)

        // SetSource takes a BSTR, freed again once the call returns.
        val bstr = OLEAUT32.SysAllocString(WString(url))
        try {
            callEngine("SetSource", ENGINE_SET_SOURCE, bstr)
        } finally {
            OLEAUT32.SysFreeString(bstr)
        }

        // New frames are polled through OnVideoStreamTick, about 60 times a second.
        pump = worker.scheduleAtFixedRate(::pumpFrames, 16, 16, TimeUnit.MILLISECONDS)
    }

    /**
     * Creates the Direct3D 11 device and immediate context with BGRA and video support, then binds
     * the device to a DXGI device manager that the engine reaches through its attributes.
     */
    private fun createDevice() {
        val createdDevice = PointerByReference()
        val createdContext = PointerByReference()
        val flags = D3D11_CREATE_DEVICE_BGRA_SUPPORT or D3D11_CREATE_DEVICE_VIDEO_SUPPORT

        // Passes no adapter, no feature-level list and no feature-level output, so the runtime's
        // default feature levels apply.
        fun createD3d11Device(
            deviceFlags: Int,
            deviceOut: PointerByReference,
            contextOut: PointerByReference,
            driverType: Int,
        ): Int = D3D11.D3D11CreateDevice(
            null, driverType, null, deviceFlags, null, 0,
            D3D11_SDK_VERSION, deviceOut, null, contextOut,
        )

        // A negative HRESULT means failure; the WARP retry reuses the same out-references. In the
        // log below, hr = -1 would print as ffffffff.
        var hr = createD3d11Device(flags, createdDevice, createdContext, D3D_DRIVER_TYPE_HARDWARE)
        if (hr < 0) {
            // Fall back to the WARP software device.
            log("No hardware Direct3D device (0x${hr.toUInt().toString(16)}), using the software one")
            hr = createD3d11Device(flags, createdDevice, createdContext, D3D_DRIVER_TYPE_WARP)
        }
        // Throws only if the WARP retry also failed.
        check("D3D11CreateDevice", hr)
        device = createdDevice.value
        context = createdContext.value

        // The engine uses the device from its own threads, so turn on multithread protection.
        val multithread = PointerByReference()
        // If the device does not hand out this interface, the step is skipped and setup goes on.
        if (call(device!!, QUERY_INTERFACE, IID_D3D10_MULTITHREAD, multithread) >= 0) {
            // Argument 1 turns protection on; the call's return value is not checked.
            call(multithread.value!!, MARK_MULTITHREADED, 1)
            // Drops the extra reference that QueryInterface added.
            release(multithread.value)
        }

        // The token issued with the manager has to be passed back to ResetDevice to bind the
        // device.
        val token = IntByReference()
        val createdManager = PointerByReference()
        check("MFCreateDXGIDeviceManager", MEDIA_FOUNDATION.library.MFCreateDXGIDeviceManager(token, createdManager))
        dxgiManager = createdManager.value
        check("IMFDXGIDeviceManager.ResetDevice", call(dxgiManager!!, RESET_DEVICE, device, token.value))
    }

    /** The engine's attributes: the notify callback, the DXGI device manager and the output format. */
    private fun createAttributes(): Pointer {
        // The initial size 3 matches the three entries set below and is only a size hint.
        val created = PointerByReference()
        check("MFCreateAttributes", MEDIA_FOUNDATION.library.MFCreateAttributes(created, 3))
        val attributes = created.value!!
        // notify.pointer is the address of a slot holding the vtable address, which is the whole
        // shape COM expects of an interface pointer.
        check("SetUnknown(callback)", call(attributes, ATTRS_SET_UNKNOWN, KEY_CALLBACK, notify.pointer))
        check("SetUnknown(dxgi manager)", call(attributes, ATTRS_SET_UNKNOWN, KEY_DXGI_MANAGER, dxgiManager))
        // Asks for frames in the same BGRA format the textures use later.
        check("SetUINT32(output format)", call(attributes, ATTRS_SET_UINT32, KEY_OUTPUT_FORMAT, DXGI_FORMAT_B8G8R8A8_UNORM))
        return attributes
    }

    /**
     * Runs on the worker, re-posted from NotifyObject; events not listed here are ignored.
     */
    private fun handleEvent(event: Int, param1: Long, param2: Int) {
        when (event) {
            // param1 arrives as 64 bits and is narrowed to Int before it reaches the listener.
            EVENT_ERROR -> listener.onEngineError(param1.toInt(), param2)
            EVENT_PAUSE -> {
                isPlaying = false
                listener.onPaused()
            }
            EVENT_LOADED_METADATA -> onMetadata()
            EVENT_WAITING -> listener.onWaiting()
            EVENT_PLAYING -> {
                isPlaying = true
                isEnded = false
                listener.onPlaying()
            }
            EVENT_CAN_PLAY -> {
                // onCanPlay fires only on the first CAN_PLAY, but Play is issued again on each
                // later one while playback is requested.
                if (!isReadyToPlay) {
                    isReadyToPlay = true
                    listener.onCanPlay()
                }
                if (isPlayRequested) callEngine("Play", ENGINE_PLAY)
            }
            // Reports the new position at once, since the pump reports only every sixth tick and
            // only while playing.
            EVENT_SEEKED -> listener.onTime(readDouble(ENGINE_GET_CURRENT_TIME))
            EVENT_ENDED -> {
                isEnded = true
                listener.onEnded()
            }
            EVENT_DURATION_CHANGE -> listener.onDuration(readDouble(ENGINE_GET_DURATION))
        }
    }

    /**
     * Textures are created only for sources with a nonzero video size, so an audio-only source
     * never produces frames.
     */
    private fun onMetadata() {
        val duration = readDouble(ENGINE_GET_DURATION)
        var width = 0
        var height = 0
        // HasVideo's BOOL comes back as the int result; callEngineRaw also returns 0 when there is
        // no engine.
        if (callEngineRaw(ENGINE_HAS_VIDEO) != 0) {
            // size.share(4) points at the second int, so width and height land in one 8-byte
            // buffer; a failed call leaves both at 0.
            if (callEngineRaw(ENGINE_GET_NATIVE_VIDEO_SIZE, size, size.share(4)) >= 0) {
                width = size.getInt(0)
                height = size.getInt(4)
            }
        }
        // With a zero size, renderTexture stays null, and pumpFrames then never asks for a frame.
        if (width > 0 && height > 0) createTextures(width, height)
        listener.onLoaded(duration, width, height)
    }

    /**
     * Sets outputWidth and outputHeight before building either texture, since createTexture reads
     * them.
     */
    private fun createTextures(nativeWidth: Int, nativeHeight: Int) {
        // Scaled down to fit MAX_WIDTH x MAX_HEIGHT, never up, with even sides.
        val factor = minOf(1.0, minOf(MAX_WIDTH / nativeWidth, MAX_HEIGHT / nativeHeight))
        // Examples: 1920x1080 gives factor min(1, 0.667, 0.667), so 1280x720; 641x361 keeps factor
        // 1 and clearing the low bit gives 640x360; a 1-pixel side is raised to 2.
        outputWidth = (nativeWidth * factor).toInt().coerceAtLeast(2) and 1.inv()
        outputHeight = (nativeHeight * factor).toInt().coerceAtLeast(2) and 1.inv()

        // The render target TransferVideoFrame draws into; shader-resource binding is set as well.
        renderTexture = createTexture(D3D11_USAGE_DEFAULT, D3D11_BIND_RENDER_TARGET or D3D11_BIND_SHADER_RESOURCE, 0)
        // The CPU cannot read the render target directly, so frames are copied here first.
        stagingTexture = createTexture(D3D11_USAGE_STAGING, 0, D3D11_CPU_ACCESS_READ)
        log("Picture ${nativeWidth}x$nativeHeight read at ${outputWidth}x$outputHeight")
    }

    /**
     * Fills a 44-byte D3D11_TEXTURE2D_DESC, one 4-byte field after another in declaration order,
     * for a texture of the current output size.
     */
    private fun createTexture(usage: Int, bindFlags: Int, cpuAccess: Int): Pointer {
        val description = Memory(44)
        // Starts from all zeros so no field keeps leftover bytes.
        description.clear()
        description.setInt(0, outputWidth)
        description.setInt(4, outputHeight)
        // MipLevels 1 and ArraySize 1.
        description.setInt(8, 1)
        description.setInt(12, 1)
        description.setInt(16, DXGI_FORMAT_B8G8R8A8_UNORM)
        // Sample count 1, quality 0.
        description.setInt(20, 1)
        description.setInt(24, 0)
        description.setInt(28, usage)
        description.setInt(32, bindFlags)
        description.setInt(36, cpuAccess)
        // No miscellaneous flags.
        description.setInt(40, 0)
        val texture = PointerByReference()
        // No initial data is passed, since the engine or the copy fills the texture.
        check("CreateTexture2D", call(device!!, CREATE_TEXTURE_2D, description, null, texture))
        return texture.value!!
    }

    /** Reads a new frame if the engine has one, and reports the playback time every sixth tick. */
    private fun pumpFrames() {
        // Covers runs already queued when tearDown cancels the pump; runs share the worker with
        // posted tasks, so the flag is never read while it is changing.
        if (isReleased) return
        // Any failure cancels the pump, so one error ends frame delivery for the rest of playback
        // instead of repeating every tick.
        runCatching {
            val canvas = renderTexture
            if (canvas != null) {
                // S_OK means a new frame is ready.
                if (callEngineRaw(ENGINE_OUTPUT_TICK, tickBuffer) == 0) {
                    // tickBuffer receives the presentation time, but only the S_OK result is used
                    // here.
                    readFrame(canvas)
                }
            }
            // Counted on every run, with or without a new frame, so time reports keep a steady
            // pace: six 16 ms ticks is about 96 ms, roughly ten reports a second.
            pumpTicks++
            if (pumpTicks % 6 == 0 && isPlaying && !isEnded) {
                listener.onTime(readDouble(ENGINE_GET_CURRENT_TIME))
            }
        }.onFailure { failure ->
            log("Media Foundation pump failed: $failure")
            listener.onRuntimeError(failure)
            // cancel(false) does not interrupt; this run is already on the worker and finishes
            // normally.
            pump?.cancel(false)
        }
    }

    /** Draws the current frame into [canvas], then reads it back through the staging texture. */
    private fun readFrame(canvas: Pointer) {
        // Destination rectangle left, top, right, bottom = 0, 0, outputWidth, outputHeight, so the
        // engine draws into the whole texture at the reduced size.
        val rectangle = Memory(16)
        rectangle.setInt(0, 0)
        rectangle.setInt(4, 0)
        rectangle.setInt(8, outputWidth)
        rectangle.setInt(12, outputHeight)
        // A null source rectangle takes the whole frame; a failed transfer throws before any copy
        // is made.
        check(
            "TransferVideoFrame",
            callEngineRaw(ENGINE_TRANSFER_VIDEO_FRAME, canvas, null, rectangle, null),
        )

        // The staging texture is created right after the render target, so this returns early only
        // if that second creation threw.
        val copy = stagingTexture ?: return
        // GPU copy into the staging texture; CopyResource returns nothing, so its result is not
        // checked.
        context!!.let { deviceContext -> call(deviceContext, CONTEXT_COPY_RESOURCE, copy, canvas) }
        // Maps subresource 0 for reading with no flags, which waits until the copy is done before
        // the CPU sees the bytes.
        check(
            "Map",
            context!!.let { deviceContext ->
                call(deviceContext, CONTEXT_MAP, copy, 0, D3D11_MAP_READ, 0, mapped)
            },
        )
        try {
            // mapped holds pData at offset 0 and RowPitch at offset 8, the 64-bit layout.
            val mappedAddress = mapped.getPointer(0)
            // Rows may be padded: RowPitch is the real stride.
            val pitch = mapped.getInt(8)
            val rowBytes = outputWidth * 4
            val bytes = ByteArray(rowBytes * outputHeight)
            // Packed rows are read in one go: 1280 wide gives rowBytes 5120, and a pitch of 5120
            // takes this path.
            if (pitch == rowBytes) {
                mappedAddress.read(0, bytes, 0, bytes.size)
            } else {
                // Padded rows are copied one by one: with pitch 5376 and rowBytes 5120, row 1 is
                // read from source byte 5376 into bytes at 5120, and the padding is skipped.
                for (row in 0 until outputHeight) {
                    mappedAddress.read(row.toLong() * pitch, bytes, row * rowBytes, rowBytes)
                }
            }
            // bytes is a new array for every frame, so the listener may keep it.
            listener.onFrame(outputWidth, outputHeight, bytes)
        } finally {
            // Unmap runs even if the listener throws, so the next Map never finds the staging
            // texture still mapped.
            context!!.let { deviceContext -> call(deviceContext, CONTEXT_UNMAP, copy, 0) }
        }
    }

    /** Shuts the engine down and releases every COM object this player holds. */
    private fun tearDown() {
        // A second call does nothing.
        if (isReleased) return
        isReleased = true
        pump?.cancel(false)
        engine?.let { engineRef ->
            runCatching { call(engineRef, ENGINE_SHUTDOWN) }
            release(engineRef)
        }
        engine = null
        // After detach, late engine events no longer post to a worker that is about to stop; the
        // NotifyObject itself stays in NOTIFY_OBJECTS.
        notify.detach()
        // Released in reverse order of creation: textures, manager, context, device.
        release(stagingTexture)
        release(renderTexture)
        release(dxgiManager)
        release(context)
        release(device)
        // Only balances a CoInitializeEx that succeeded in setUp.
        if (isComInitialised) OLE32.CoUninitialize()
    }

    /**
     * For engine methods that return a double, which call cannot handle because it reads an int
     * result; gives NaN when there is no engine.
     */
    private fun readDouble(slot: Int): Double {
        engine ?: return Double.NaN
        val entry = Function.getFunction(vtableEntry(engine!!, slot), Function.C_CONVENTION)
        return entry.invokeDouble(arrayOf(engine!!))
    }

    private fun callEngine(step: String, slot: Int, vararg arguments: Any?) {
        check(step, callEngineRaw(slot, *arguments))
    }

    /**
     * Returns 0, S_OK, when there is no engine, so callEngine then does nothing and reports no
     * failure.
     */
    private fun callEngineRaw(slot: Int, vararg arguments: Any?): Int =
        engine?.let { call(it, slot, *arguments) } ?: 0

    /** Throws for a failed HRESULT, naming the step that failed. */
    private fun check(step: String, hresult: Int) {
        // HRESULTs with the high bit set are negative as Int and count as failures; S_FALSE (1)
        // passes.
        if (hresult < 0) throw MediaFoundationException(step, hresult)
    }

    /**
     * JNA bindings for the mfplat exports used here; each returns an HRESULT.
     */
    interface MfPlat : Library {
        fun MFStartup(version: Int, flags: Int): Int
        fun MFCreateAttributes(out: PointerByReference, initialSize: Int): Int
        fun MFCreateDXGIDeviceManager(token: IntByReference, out: PointerByReference): Int
    }

    /**
     * COM entry points: apartment setup and tear-down, and creation of the engine class factory.
     */
    interface Ole32 : Library {
        fun CoInitializeEx(reserved: Pointer?, options: Int): Int
        fun CoUninitialize()
        fun CoCreateInstance(
            clsid: Pointer, outer: Pointer?, context: Int,
            iid: Pointer, out: PointerByReference,
        ): Int
    }

    /**
     * BSTR allocation for SetSource, which takes its URL in that string form.
     */
    interface OleAut32 : Library {
        fun SysAllocString(text: WString): Pointer
        fun SysFreeString(text: Pointer)
    }

    /**
     * Only D3D11CreateDevice is bound; every other Direct3D call goes through vtable slots.
     */
    interface D3d11 : Library {
        fun D3D11CreateDevice(
            adapter: Pointer?, driverType: Int, software: Pointer?,
            flags: Int, featureLevels: Pointer?, featureLevelCount: Int,
            sdkVersion: Int, device: PointerByReference?,
            featureLevel: IntByReference?, context: PointerByReference?,
        ): Int
    }

    /** The vtable entries of the notify object: IUnknown followed by EventNotify. */
    interface QueryInterfaceCallback : Callback {
        /**
         * self is the pointer COM passes first; riid points at the 16-byte IID that is asked for.
         */
        fun invoke(self: Pointer?, riid: Pointer?, out: Pointer?): Int
    }

    interface RefCallback : Callback {
        fun invoke(self: Pointer?): Int
    }

    /**
     * EventNotify's shape: the event code plus a 64-bit and a 32-bit parameter.
     */
    interface EventNotifyCallback : Callback {
        fun invoke(self: Pointer?, event: Int, param1: Long, param2: Int): Int
    }

    /**
     * A hand-built COM object implementing IMFMediaEngineNotify. Reference counting is a
     * no-op: the object stays reachable in [NOTIFY_OBJECTS] and is only detached from its
     * handler on tear-down.
     */
    private class NotifyObject(onEvent: (event: Int, param1: Long, param2: Int) -> Unit) {
        /**
         * Volatile because EventNotify runs on engine threads while detach runs on the worker.
         */
        @Volatile
        private var forward: ((Int, Long, Int) -> Unit)? = onEvent

        private val queryInterface = object : QueryInterfaceCallback {
            override fun invoke(self: Pointer?, riid: Pointer?, out: Pointer?): Int {
                // Compares the raw 16 IID bytes with the only two interfaces this object answers
                // to.
                val requested = riid?.getByteArray(0, 16)
                return if (requested != null && (requested.contentEquals(IID_UNKNOWN_BYTES) ||
                        requested.contentEquals(IID_NOTIFY_BYTES))
                ) {
                    // Hands back the same pointer for both interfaces, since they share one
                    // vtable.
                    out?.setPointer(0, self)
                    0
                } else {
                    // The out pointer is set to null when the interface is refused.
                    out?.setPointer(0, null)
                    E_NOINTERFACE
                }
            }
        }
        private val addRef = object : RefCallback {
            // Fixed counts that never change, since NOTIFY_OBJECTS rather than COM reference
            // counting keeps the object alive.
            override fun invoke(self: Pointer?): Int = 2
        }
        private val releaseRef = object : RefCallback {
            override fun invoke(self: Pointer?): Int = 1
        }
        private val eventNotify = object : EventNotifyCallback {
            override fun invoke(self: Pointer?, event: Int, param1: Long, param2: Int): Int {
                // Always S_OK; nothing is forwarded once detached.
                forward?.invoke(event, param1, param2)
                return 0
            }
        }
        /**
         * Four 8-byte function pointers in vtable order: QueryInterface, AddRef, Release,
         * EventNotify.
         */
        private val table = Memory(32L)
        /**
         * The COM object itself is only an 8-byte slot holding the vtable's address.
         */
        val pointer: Pointer = Memory(8L).apply {
            setPointer(0, table)
        }

        init {
            // Each slot index is multiplied by 8 bytes, assuming 64-bit pointers like the rest of
            // the file.
            listOf(queryInterface, addRef, releaseRef, eventNotify).forEachIndexed { index, callback ->
                table.setPointer(
                    index.toLong() * 8,
                    CallbackReference.getFunctionPointer(callback),
                )
            }
            // Keeps the callbacks from being garbage collected while Windows holds the address.
            NOTIFY_OBJECTS.add(this)
        }

        /**
         * Only stops forwarding; the vtable and callbacks stay live because the engine may still
         * hold the pointer.
         */
        fun detach() {
            forward = null
        }
    }

    companion object {
        /**
         * Loaded lazily on first use, so loading the class alone loads no DLLs.
         */
        private val OLE32: Ole32 by lazy { Native.load("ole32", Ole32::class.java) }
        private val OLEAUT32: OleAut32 by lazy { Native.load("oleaut32", OleAut32::class.java) }
        private val D3D11: D3d11 by lazy { Native.load("d3d11", D3d11::class.java) }

        /** MFStartup runs once per process. */
        private val MEDIA_FOUNDATION = MediaFoundationRuntime()

        /** Every notify object ever created, so none of their callbacks is collected. */
        private val NOTIFY_OBJECTS = ConcurrentHashMap.newKeySet<NotifyObject>()

        /** MF_VERSION passed to MFStartup. */
        private const val MF_VERSION = 0x0002_0070

        private const val COINIT_MULTITHREADED = 0
        private const val CLSCTX_INPROC_SERVER = 0x1

        private const val PRELOAD_AUTOMATIC = 4

        private const val DXGI_FORMAT_B8G8R8A8_UNORM = 87
        private const val D3D_DRIVER_TYPE_HARDWARE = 1
        private const val D3D_DRIVER_TYPE_WARP = 5
        private const val D3D11_SDK_VERSION = 7
        private const val D3D11_CREATE_DEVICE_BGRA_SUPPORT = 0x20
        private const val D3D11_CREATE_DEVICE_VIDEO_SUPPORT = 0x800
        private const val D3D11_USAGE_DEFAULT = 0
        private const val D3D11_USAGE_STAGING = 3
        private const val D3D11_BIND_SHADER_RESOURCE = 0x8
        private const val D3D11_BIND_RENDER_TARGET = 0x20
        private const val D3D11_CPU_ACCESS_READ = 0x20000
        private const val D3D11_MAP_READ = 1

        /** IID of IUnknown: 00000000-0000-0000-C000-000000000046. */
        private val IID_UNKNOWN_BYTES = guid(0, 0, 0, 0xC0, 0, 0, 0, 0, 0, 0, 0x46).getByteArray(0, 16)

        /** IID of IMFMediaEngineNotify, the interface [NotifyObject] implements. */
        private val IID_NOTIFY_BYTES = guid(
            0xFEE7C112, 0xE776, 0x42B5, 0x9B, 0xBF, 0x00, 0x48, 0x52, 0x4E, 0x2B, 0xD5,
        ).getByteArray(0, 16)

        /** Lays out a GUID in memory the way Windows does. */
        private fun guid(
            data1: Long, data2: Int, data3: Int,
            vararg data4: Int,
        ): Memory {
            // Layout: a 32-bit Data1, two 16-bit fields, then eight single bytes, written in
            // native byte order.
            val memory = Memory(16)
            // data1 is a Long so literals above 0x7FFFFFFF fit; toInt keeps the low 32 bits.
            memory.setInt(0, data1.toInt())
            memory.setShort(4, data2.toShort())
            memory.setShort(6, data3.toShort())
            data4.forEachIndexed { index, byte -> memory.setByte(8L + index, byte.toByte()) }
            return memory
        }

        /**
         * Built field by field in the same layout that guid produces.
         */
        private val CLSID_ENGINE_FACTORY = Memory(16).apply {
            setInt(0, 0xB44392DA.toInt())
            setShort(4, 0x499B.toShort())
            setShort(6, 0x446B.toShort())
            setByte(8, 0xA4.toByte()); setByte(9, 0xCB.toByte())
            setByte(10, 0x00); setByte(11, 0x5F)
            setByte(12, 0xEA.toByte()); setByte(13, 0xD0.toByte())
            setByte(14, 0xE6.toByte()); setByte(15, 0xD5.toByte())
        }

        private val IID_ENGINE_FACTORY = Memory(16).apply {
            setInt(0, 0x4D645ACE)
            setShort(4, 0x26AA.toShort())
            setShort(6, 0x4688.toShort())
            setByte(8, 0x9B.toByte()); setByte(9, 0xE1.toByte())
            setByte(10, 0xDF.toByte()); setByte(11, 0x35.toByte())
            setByte(12, 0x16.toByte()); setByte(13, 0x99.toByte())
            setByte(14, 0x0B); setByte(15, 0x93.toByte())
        }

        /** IID of ID3D10Multithread: 9B7E4E00-342C-4106-A19F-4F2704F689F0. */
        private val IID_D3D10_MULTITHREAD = Memory(16).apply {
            setInt(0, 0x9B7E4E00.toInt())
            setShort(4, 0x342C.toShort())
            setShort(6, 0x4106.toShort())
            setByte(8, 0xA1.toByte()); setByte(9, 0x9F.toByte())
            setByte(10, 0x4F); setByte(11, 0x27.toByte())
            setByte(12, 0x04.toByte()); setByte(13, 0xF6.toByte())
            setByte(14, 0x89.toByte()); setByte(15, 0xF0.toByte())
        }

        /** Attribute keys for the media engine's configuration. */
        private val KEY_CALLBACK = Memory(16).apply {
            setInt(0, 0xC60381B8.toInt())
            setShort(4, 0x83A4.toShort())
            setShort(6, 0x41F8.toShort())
            setByte(8, 0xA3.toByte()); setByte(9, 0xD0.toByte())
            setByte(10, 0xDE.toByte()); setByte(11, 0x05.toByte())
            setByte(12, 0x07.toByte()); setByte(13, 0x68.toByte())
            setByte(14, 0x49.toByte()); setByte(15, 0xA9.toByte())
        }

        private val KEY_DXGI_MANAGER = Memory(16).apply {
            setInt(0, 0x065702DA)
            setShort(4, 0x1094.toShort())
            setShort(6, 0x486D.toShort())
            setByte(8, 0x86.toByte()); setByte(9, 0x17.toByte())
            setByte(10, 0xEE.toByte()); setByte(11, 0x7C.toByte())
            setByte(12, 0xC4.toByte()); setByte(13, 0xEE.toByte())
            setByte(14, 0x46); setByte(15, 0x48)
        }

        private val KEY_OUTPUT_FORMAT = Memory(16).apply {
            setInt(0, 0x5066893C)
            setShort(4, 0x8CF9.toShort())
            setShort(6, 0x42BC.toShort())
            setByte(8, 0x8B.toByte()); setByte(9, 0x8A.toByte())
            setByte(10, 0x47); setByte(11, 0x22)
            setByte(12, 0x12.toByte()); setByte(13, 0xE5.toByte())
            setByte(14, 0x27); setByte(15, 0x26)
        }

        // IMFMediaEngine vtable slots.
        private const val ENGINE_SET_SOURCE = 6
        private const val ENGINE_SET_PRELOAD = 10
        private const val ENGINE_GET_CURRENT_TIME = 16
        private const val ENGINE_SET_CURRENT_TIME = 17
        private const val ENGINE_GET_DURATION = 19
        private const val ENGINE_PLAY = 32
        private const val ENGINE_PAUSE = 33
        private const val ENGINE_SET_MUTED = 35
        private const val ENGINE_SET_VOLUME = 37
        private const val ENGINE_HAS_VIDEO = 38
        private const val ENGINE_GET_NATIVE_VIDEO_SIZE = 40
        private const val ENGINE_SHUTDOWN = 42
        private const val ENGINE_TRANSFER_VIDEO_FRAME = 43
        private const val ENGINE_OUTPUT_TICK = 44

        // Media engine events handled by the player.
        private const val EVENT_ERROR = 5
        private const val EVENT_PAUSE = 9
        private const val EVENT_LOADED_METADATA = 10
        private const val EVENT_WAITING = 12
        private const val EVENT_PLAYING = 13
        private const val EVENT_CAN_PLAY = 14
        private const val EVENT_SEEKED = 17
        private const val EVENT_ENDED = 19
        private const val EVENT_DURATION_CHANGE = 21

        // IMFAttributes vtable slots.
        private const val ATTRS_SET_UINT32 = 21
        private const val ATTRS_SET_UNKNOWN = 27

        // IMFMediaEngineClassFactory::CreateInstance.
        private const val FACTORY_CREATE_INSTANCE = 3

        // Direct3D and DXGI device manager vtable slots.
        private const val QUERY_INTERFACE = 0
        private const val CREATE_TEXTURE_2D = 5
        private const val CONTEXT_MAP = 14
        private const val CONTEXT_UNMAP = 15
        private const val CONTEXT_COPY_RESOURCE = 47
        private const val MARK_MULTITHREADED = 5
        private const val RESET_DEVICE = 7

        // Largest picture read back from the engine.
        private const val MAX_WIDTH = 1280.0
        private const val MAX_HEIGHT = 720.0

        private const val E_NOINTERFACE = -0x7FFFBFFE

        /** Reads entry [slot] of a COM object's vtable. */
        private fun vtableEntry(pointer: Pointer, slot: Int): Pointer =
            pointer.getPointer(0).getPointer(slot.toLong() * 8)

        /**
         * Reads the function pointer from the vtable and invokes it with the object itself as the
         * hidden first argument, giving back the 32-bit result; on 64-bit Windows there is one
         * calling convention, so C_CONVENTION fits.
         */
        private fun call(pointer: Pointer, slot: Int, vararg arguments: Any?): Int {
            val entry = Function.getFunction(vtableEntry(pointer, slot), Function.C_CONVENTION)
            return entry.invokeInt(arrayOf(pointer, *arguments))
        }

        /**
         * Slot 2 is IUnknown::Release; a null pointer is skipped.
         */
        private fun release(pointer: Pointer?) {
            if (pointer != null) call(pointer, 2)
        }
    }

    /** Starts Media Foundation once per process. */
    private class MediaFoundationRuntime {
        /**
         * mfplat is loaded on first use, either by startup or by createDevice and
         * createAttributes.
         */
        val library: MfPlat by lazy { Native.load("mfplat", MfPlat::class.java) }
        private var started = false

        /**
         * Synchronized because every player shares this one runtime from its own worker thread.
         */
        @Synchronized
        fun startup() {
            // started is set only after MFStartup succeeds, so after a failed start the next call
            // tries again.
            if (started) return
            val hr = library.MFStartup(MF_VERSION, 0)
            if (hr < 0) throw MediaFoundationException("MFStartup", hr)
            started = true
        }
    }
}
