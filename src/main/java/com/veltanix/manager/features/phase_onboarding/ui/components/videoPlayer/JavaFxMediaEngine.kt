/*
 * Picks a video engine by desktop platform: Windows gets MediaFoundationEngine and other platforms
 * get JavaFxMediaEngine. Also sorts failures into PlaybackFailure buckets. Media-stack error codes
 * in UNPLAYABLE_ERRORS map to UNPLAYABLE. Probe exceptions are sorted by type, and
 * FileNotFoundException is tested before IOException, its supertype, so it yields MISSING.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

import com.veltanix.manager.utils.DesktopPlatform
import com.sun.media.jfxmedia.MediaError
import java.io.FileNotFoundException
import java.io.IOException
import java.net.URISyntaxException
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.veltanix.logger.Logger
import com.sun.media.jfxmedia.MediaException
import com.sun.media.jfxmedia.MediaManager
import com.sun.media.jfxmedia.MediaPlayer
import com.sun.media.jfxmedia.events.MediaErrorListener
import com.sun.media.jfxmedia.events.NewFrameEvent
import com.sun.media.jfxmedia.events.PlayerStateEvent
import com.sun.media.jfxmedia.events.PlayerStateListener
import com.sun.media.jfxmedia.events.PlayerTimeListener
import com.sun.media.jfxmedia.events.VideoRendererListener
import com.sun.media.jfxmedia.locator.Locator
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.roundToLong
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** The media stack reports failures as coded errors; the ones below mean the file itself can't be played. */
private val UNPLAYABLE_ERRORS =
    setOf(
        MediaError.ERROR_MEDIA_INVALID,
        MediaError.ERROR_MEDIA_VIDEO_FORMAT_UNSUPPORTED,
        MediaError.ERROR_MEDIA_AUDIO_FORMAT_UNSUPPORTED,
        MediaError.ERROR_MEDIA_MP3_FORMAT_UNSUPPORTED,
        MediaError.ERROR_MEDIA_AAC_FORMAT_UNSUPPORTED,
        MediaError.ERROR_MEDIA_H264_FORMAT_UNSUPPORTED,
        MediaError.ERROR_MEDIA_HLS_FORMAT_UNSUPPORTED,
        MediaError.ERROR_LOCATOR_UNSUPPORTED_MEDIA_FORMAT,
        MediaError.ERROR_LOCATOR_UNSUPPORTED_TYPE,
    )

/** Media Foundation on Windows, JavaFX everywhere else. */
fun createVideoEngine(): VideoEngine = if (DesktopPlatform.current.isWindows()) MediaFoundationEngine() else JavaFxMediaEngine()

/** Buckets a media-stack error code into a [PlaybackFailure]. */
fun playbackFailureOf(errorCode: Int): PlaybackFailure =
    if (UNPLAYABLE_ERRORS.contains(MediaError.getFromCode(errorCode))) {
        // Reached when the code resolves to an invalid-media, unsupported-format or
        // unsupported-locator error from the set.
        PlaybackFailure.UNPLAYABLE
    } else {
        // Every other code, including one that resolves to no listed error, is treated as a
        // reachability problem.
        PlaybackFailure.UNREACHABLE
    }

/** Buckets a probe failure on the video source: a missing or malformed location, another I/O error, or anything else. */
fun probeFailureOf(failure: Throwable): PlaybackFailure =
    when (failure) {
        is FileNotFoundException, is URISyntaxException, is IllegalArgumentException -> PlaybackFailure.MISSING
        is IOException -> PlaybackFailure.UNREACHABLE
        else -> PlaybackFailure.UNPLAYABLE
    }

/*
 * Plays a video URL through the JavaFX media player and exposes the result as a state flow, an
 * event flow and a composable picture. Each open call creates a Session tagged with a new clip
 * number and starts it. The session opens its player on a background pool and wires itself in as
 * the player's listener. Until JavaFX reports ready, play and pause requests are only recorded. A
 * shared clock thread then copies the playhead into the state, and released players are disposed
 * off the caller's thread, with any left over disposed at JVM shutdown.
 */

internal class JavaFxMediaEngine : VideoEngine {

    /**
     * Outlives sessions: open keeps its volume and mute fields and resets the rest, so one setting
     * spans every clip.
     */
    private val _state = MutableStateFlow(PlayerState())
    override val state: StateFlow<PlayerState> = _state.asStateFlow()

    /**
     * tryEmit never suspends; once eight events are buffered for a slow collector, later events
     * are dropped.
     */
    private val _events = MutableSharedFlow<PlayerEvent>(extraBufferCapacity = 8)
    override val events: SharedFlow<PlayerEvent> = _events.asSharedFlow()

    /**
     * Shared by all sessions; cleared whenever a session is replaced or released, so an old clip's
     * frame is never shown under a new one.
     */
    private val frames = VideoFrames()

    private val clips = AtomicInteger()

    /**
     * Replaced by open and read by transport calls from any thread; volatile makes the swap
     * visible to them.
     */
    @Volatile
    private var session: Session? = null

    @Volatile
    private var isClosed = false

    override fun open(url: String): Int {
        // Numbered even when closed, so every call returns a distinct id; the session stamps each
        // event it sends with this number.
        val clip = clips.incrementAndGet()
        // After close the id is returned but no session exists, so no event will ever carry it.
        if (isClosed) return clip //nothing to open
        // Session.release returns at once if it already ran, so a repeat call here is harmless.
        session?.release() //close the last one
        frames.clear()

        //keep the volume we left off with
        val previous = _state.value
        // Position, duration and playing fall back to PlayerState defaults; only the sound
        // settings carry over.
        _state.value = PlayerState(
            isMuted = previous.isMuted,
            volume = previous.volume
        )
        val opened = Session(
            clip = clip,
            url = url,
            volume = previous.volume,
            isMuted = previous.isMuted
        )
        // Published before start so that play or pause calls made while the player is still
        // opening reach this session and are held there.
        session = opened
        opened.start()
        return clip
    }

    /**
     * The engine stays usable after this; only close sets isClosed, which turns later opens into
     * no-ops.
     */
    override fun release() {
        session?.release()
        session = null
        frames.clear()
    }

    override fun close() {
        isClosed = true
        release()
    }

    override fun play() {
        session?.play()
    }

    override fun pause() {
        session?.pause()
    }

    override fun seekTo(timestamp: Long) {
        session?.seekTo(timestamp)
    }

    /**
     * Stored in the engine state first so the next open inherits it; 1.4 becomes 1.0 and -0.2
     * becomes 0.0.
     */
    override fun setVolume(value: Float) {
        val volume = value.coerceIn(0f, 1f)
        _state.update {
            it.copy(volume = volume)
        }
        session?.setVolume(volume)
    }

    override fun toggleSound() {
        val muted = !_state.value.isMuted
        _state.update {
            it.copy(isMuted = muted)
        }
        session?.setMuted(muted)
    }

    @Composable
    override fun Picture(
        modifier: Modifier
    ) {
        frames.Draw(modifier)
    }

    /**
     * @property lock Serializes every touch of [player] against [release].
     * @property isPlayRequested The last transport the user asked for. JavaFX may not be ready to
     * act on it, so requests made early are held here and applied when playback becomes possible.
     * @property isReady True once JavaFX has reported the stream can render; transport calls are
     * dropped before that and [isPlayRequested] stands in for them.
     * @property publishesTime True while the clock should report the playhead: during playback and
     * after a seek while paused.
     * @property seekMovesClock Whether the playhead follows a seek while paused.
     * @property lastTimeMs The last rounded playhead published, to skip no-op state updates.
     * @property clock Ticks the playhead on a shared thread; cancelled when the session releases.
     */
    private inner class Session(
        private val clip: Int,
        private val url: String,
        private var volume: Float,
        private var isMuted: Boolean
    ) : MediaErrorListener,
        PlayerStateListener,
        PlayerTimeListener,
        VideoRendererListener {

        private val lock = ReentrantLock()
        private var player: MediaPlayer? = null
        /**
         * Written only under lock but also read without it, in openPlayer and videoFrameUpdated,
         * so it must be volatile.
         */
        @Volatile
        private var isReleased = false
        private var isReady = false
        private var isPlayRequested = false
        private var seekMovesClock = false
        private var publishesTime = false
        private var lastTimeMs = -1L
        private var clock: ScheduledFuture<*>? = null

        /**
         * Returns at once; probing and opening the player run on an OPENER thread.
         */
        fun start() = OPENER.execute { openPlayer() }

        private fun openPlayer() {
            // probe has already reported its own failure when it returns null.
            val initializedLocator = probe() ?: return
            // Release may have run while probe blocked; this skips creating a player, and adopt
            // checks again under the lock because release can still win the race.
            if (isReleased) return
            val opened = try {
                MediaManager.getPlayer(initializedLocator)
                    ?: throw IllegalStateException("No media platform can play $url")
            } catch (error: Throwable) {
                Logger.error("Failed to open media $url", error)
                report(PlayerEvent.Error(clip, error.message ?: error.toString()))
                return
            }
            // Registered before adopt so the shutdown hook covers the player even if wiring fails.
            LIVE.add(opened)
            val ok = try {
                lock.withLock { adopt(opened) }
            } catch (error: Throwable) {
                Logger.error("Failed to start media $url", error)
                // Undoes a partial adopt; player is cleared only if it still is this one.
                lock.withLock {
                    if (player === opened) player = null
                    clock?.cancel(false)
                    clock = null
                }
                report(PlayerEvent.Error(clip, error.message ?: error.toString()))
                false
            }
            // Reached when the session was already released or wiring threw; release found no
            // player in either case, so this is the only dispose.
            if (!ok) dispose(opened)
        }

        /**
         * Builds and initializes the locator, reporting the failure and returning null when that
         * fails.
         */
        private fun probe(): Locator? = try {
            Locator(URI(url)).also(Locator::init)
        } catch (error: Throwable) {
            // IOException and MediaException are reported without a log entry; any other throwable
            // is also logged.
            if (error !is IOException && error !is MediaException) {
                Logger.error("Failed to open media $url", error)
            }
            report(PlayerEvent.Error(clip, error.message ?: error.toString(), probeFailureOf(error)))
            null
        }

        /**
         * Publishes [opened] and wires its listeners. Returns false on a session that is already
         * released so the player created for it is freed by the caller. Must run under [lock].
         */
        private fun adopt(opened: MediaPlayer): Boolean {
            if (isReleased) return false
            player = opened
            opened.mute = isMuted
            opened.volume = volume
            opened.addMediaErrorListener(this)
            opened.addMediaTimeListener(this)
            opened.videoRenderControl.addVideoRendererListener(this)
            opened.addMediaPlayerListener(this)
            // Ticks every 100 ms after a 100 ms delay; tick itself decides whether anything is
            // published.
            clock = CLOCK.scheduleAtFixedRate(::tick, 100, 100, TimeUnit.MILLISECONDS)
            return true
        }

        fun release() {
            // The player is detached under the lock, so no later callback or transport call can
            // reach it; dispose then runs outside the lock on OPENER.
            val doomed = lock.withLock {
                if (isReleased) return
                isReleased = true
                clock?.cancel(false)
                clock = null
                player.also { player = null }
            }
            if (doomed != null) OPENER.execute { dispose(doomed) }
        }

        private fun dispose(target: MediaPlayer) {
            runCatching(target::dispose).onFailure {
                Logger.warn("Failed to dispose the media player of $url: $it")
            }
            // Removed whether or not dispose threw, so the shutdown hook never retries it.
            LIVE.remove(target)
        }

        fun play() = request(playing = true)

        fun pause() = request(playing = false)

        private fun request(playing: Boolean) {
            lock.withLock {
                if (isReleased) return
                isPlayRequested = playing
                askJavaFx()
            }
        }

        /**
         * Applies the current request once the player is ready; until then it stays held in
         * [isPlayRequested]. Must run under [lock].
         */
        private fun askJavaFx() {
            val target = player
            // A dropped call loses nothing: onReady posts askAgain, which applies the held
            // request.
            if (isReleased || !isReady || target == null) return
            if (isPlayRequested) target.play() else target.pause()
        }

        /**
         * Re-applies the current request; posted to [OPENER] from the JavaFX callbacks.
         */
        private fun askAgain() {
            lock.withLock { askJavaFx() }
        }

        fun seekTo(timestamp: Long) {
            lock.withLock {
                val target = player
                if (isReleased || !isReady || target == null) return
                val duration = target.duration
                // A player reporting infinite duration is never seeked.
                if (duration == Double.POSITIVE_INFINITY) return
                val seconds = timestamp / 1000.0
                // 1500 ms becomes 1.5 s, clamped to [0, duration]; -500 gives 0.0, and a NaN or
                // negative duration leaves only the lower bound.
                target.seek(seconds.coerceIn(0.0, duration.takeUnless { it.isNaN() || it < 0.0 } ?: Double.MAX_VALUE))
                // After a pause the clock resumes publishing so the new playhead shows; after stop
                // or stall it does not.
                if (seekMovesClock) publishesTime = true
            }
        }

        /**
         * Kept even before a player exists, since adopt applies the stored value when it wires
         * one.
         */
        fun setVolume(value: Float) {
            lock.withLock {
                volume = value
                if (!isReleased) player?.volume = value
            }
        }

        fun setMuted(muted: Boolean) {
            lock.withLock {
                isMuted = muted
                if (!isReleased) player?.mute = muted
            }
        }

        private fun tick() {
            lock.withLock {
                val target = player
                if (isReleased || target == null || !isReady || !publishesTime) return
                val seconds = target.presentationTime
                // Written negated so NaN, which fails every comparison, is skipped along with
                // negative times.
                if (!(seconds >= 0.0)) return
                // 1.2346 s becomes 1234.6 and rounds to 1235 ms.
                val milliseconds = (seconds * 1000.0).roundToLong()
                // Keeps a paused player whose clock was turned on by a seek from re-emitting the
                // same position every tick.
                if (milliseconds == lastTimeMs) return
                lastTimeMs = milliseconds
                _state.update { it.copy(timestamp = milliseconds) }
            }
        }

        /**
         * Takes the lock so no event leaves after release has begun.
         */
        private fun report(event: PlayerEvent) {
            lock.withLock { if (!isReleased) _events.tryEmit(event) }
        }

        private fun publishDuration(seconds: Double) {
            // An unknown length (NaN, infinite or negative) leaves the last published duration in
            // place.
            if (seconds.isNaN() || seconds.isInfinite() || seconds < 0.0) return
            val milliseconds = (seconds * 1000.0).roundToLong()
            lock.withLock {
                if (!isReleased) _state.update { it.copy(duration = milliseconds) }
            }
        }

        /**
         * Playing and paused set seekMovesClock; stall and halt clear it.
         */
        private fun changeStatus(isPlaying: Boolean, seekMovesClock: Boolean) {
            lock.withLock {
                if (isReleased) return
                this@Session.seekMovesClock = seekMovesClock
                publishesTime = isPlaying
                _state.update { it.copy(isPlaying = isPlaying) }
            }
        }

        /**
         * Marks the session ready and publishes the length; a play requested earlier is applied on
         * OPENER through askAgain.
         */
        override fun onReady(evt: PlayerStateEvent) {
            val held = lock.withLock {
                val target = player
                if (isReleased || target == null) return
                isReady = true
                publishDuration(target.duration)
                isPlayRequested
            }
            if (held) OPENER.execute(::askAgain)
        }

        override fun onPlaying(evt: PlayerStateEvent) {
            changeStatus(isPlaying = true, seekMovesClock = true)
            // If the player starts while the latest request is pause, askAgain pauses it again.
            val denied = lock.withLock { !isReleased && !isPlayRequested }
            if (denied) OPENER.execute(::askAgain)
        }

        override fun onPause(evt: PlayerStateEvent) = changeStatus(isPlaying = false, seekMovesClock = true)

        /**
         * The state's position is reset to 0 and lastTimeMs matches it, so a tick reading zero
         * does not republish.
         */
        override fun onStop(evt: PlayerStateEvent) {
            lock.withLock {
                if (isReleased) return
                seekMovesClock = false
                publishesTime = false
                lastTimeMs = 0
                _state.update { it.copy(isPlaying = false, timestamp = 0) }
            }
        }

        override fun onStall(evt: PlayerStateEvent) = changeStatus(isPlaying = false, seekMovesClock = false)

        /**
         * Only the clock is stopped; isPlaying is left as the last status callback set it.
         */
        override fun onFinish(evt: PlayerStateEvent) {
            lock.withLock {
                if (isReleased) return
                publishesTime = false
                _events.tryEmit(PlayerEvent.MediaEnded(clip))
            }
        }

        /**
         * Clears playing like a stall, then reports the halt as an error using the JavaFX message
         * or a fallback text.
         */
        override fun onHalt(evt: PlayerStateEvent) {
            changeStatus(isPlaying = false, seekMovesClock = false)
            report(PlayerEvent.Error(clip, evt.message ?: "Playback halted"))
        }

        override fun onDurationChanged(duration: Double) = publishDuration(duration)

        override fun onError(source: Any?, errorCode: Int, message: String?) {
            // An error code of 16 with no message gives "Media error (0x10)".
            val description = "${message ?: "Media error"} (0x${errorCode.toString(16)})"
            report(PlayerEvent.Error(clip, description, playbackFailureOf(errorCode)))
        }

        /**
         * The frame is copied outside the lock so a slow copy never blocks transport calls; the
         * lock is taken only to hand it over.
         */
        override fun videoFrameUpdated(event: NewFrameEvent) {
            val data = event.frameData ?: return
            if (isReleased) return
            val drawn = frames.copy(data, _state.value.isPlaying) ?: return
            lock.withLock {
                // Release may have run during the copy; the copy is then closed instead of shown.
                if (isReleased) drawn.close() else frames.show(drawn)
            }
        }

        override fun releaseVideoFrames() = Unit
    }

    private companion object {

        /**
         * Players not yet disposed; whatever is left here is disposed when the JVM shuts down.
         */
        private val LIVE = ConcurrentHashMap.newKeySet<MediaPlayer>()

        /**
         * Disposal runs on its own daemon thread and the hook waits at most two seconds, so a hung
         * dispose cannot hold up JVM exit.
         */
        init {
            Runtime.getRuntime().addShutdownHook(Thread({
                val doomed = LIVE.toList()
                if (doomed.isEmpty()) return@Thread
                val last = Thread({
                    doomed.forEach { runCatching(it::dispose) }
                }, "tutorial-video-exit-dispose")
                last.isDaemon = true
                last.start()
                last.join(2_000)
            }, "tutorial-video-exit"))
        }

        /**
         * Opens and disposes players off the caller's thread; its threads are daemons.
         */
        private val OPENER: ExecutorService = Executors.newCachedThreadPool(daemonThreads("tutorial-video"))

        /**
         * One shared clock for the playhead ticks of every session. `removeOnCancelPolicy` drops
         * cancelled ticks from the queue, and the core worker times out when idle.
         */
        private val CLOCK = ScheduledThreadPoolExecutor(1, daemonThreads("tutorial-video-clock")).apply {
            setKeepAliveTime(30L, TimeUnit.SECONDS)
            allowCoreThreadTimeOut(true)
            removeOnCancelPolicy = true
        }

        /**
         * Every thread from this factory gets the same name and is a daemon, so none of them keeps
         * the JVM alive.
         */
        private fun daemonThreads(name: String) = ThreadFactory { work ->
            Thread(work, name).apply { isDaemon = true }
        }
    }
}
