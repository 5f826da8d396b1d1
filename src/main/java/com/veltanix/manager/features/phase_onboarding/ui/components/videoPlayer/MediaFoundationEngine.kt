/*
 * Adapts a native Media Foundation player to the shared video engine contract. Each `open` numbers
 * the clip, tears down the previous `Session`, clears the frame surface and starts a new
 * `Session`. That session's listener callbacks update the state flow, emit events and push frames.
 * Control calls go to whichever session is current, and volume and mute live in the engine's
 * state, so every new session inherits them. A companion set tracks unreleased players so that a
 * JVM shutdown hook can release them.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.veltanix.logger.Logger
import java.util.concurrent.ConcurrentHashMap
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
import org.jetbrains.skia.ColorAlphaType
import org.jetbrains.skia.ColorType
import org.jetbrains.skia.Image
import org.jetbrains.skia.ImageInfo

/**
 * [VideoEngine] that plays each clip with a [MediaFoundationPlayer], copying its state and frames
 * over as they arrive.
 */
internal class MediaFoundationEngine : VideoEngine {

  /**
   * The surface `Picture` draws from: sessions push decoded frames into it, and `open` and
   * `release` clear it.
   */
  private val frames = VideoFrames()

  private val _state = MutableStateFlow(PlayerState())
  override val state: StateFlow<PlayerState> = _state.asStateFlow()

  /**
   * Reports use `tryEmit`, so up to eight events can wait for slow collectors without a callback
   * thread ever suspending.
   */
  private val _events = MutableSharedFlow<PlayerEvent>(extraBufferCapacity = 8)
  override val events: SharedFlow<PlayerEvent> = _events.asSharedFlow()

  /** Numbers each clip opened; its reports carry that number. */
  private val clips = AtomicInteger()

  /** The clip currently running, or `null` between clips. */
  @Volatile private var session: Session? = null
  /**
   * Once `close` sets this, `open` still hands out clip numbers but never starts a player again.
   */
  @Volatile private var isClosed = false

  override fun open(url: String): Int {
    // The number is taken before the closed check, so every call returns a fresh id that callers
    // can match against the `clip` carried by events.
    val clip = clips.incrementAndGet()
    if (isClosed) return clip

    // Releasing first marks the old session released under its lock, so its late frames are closed
    // instead of shown and the clear below leaves the surface empty.
    session?.release()
    frames.clear()

    // A fresh clip starts paused; carry the audio state forward.
    val carried = _state.value
    // Everything except volume and mute returns to the `PlayerState` defaults.
    _state.value = PlayerState(volume = carried.volume, isMuted = carried.isMuted)

    val next = Session(clip, url, carried.volume, carried.isMuted)
    // Set before `start`, so play or seek calls made as soon as `open` returns reach this session.
    session = next
    next.start()
    return clip
  }

  /**
   * Stops the current clip without closing the engine, so a later `open` still works.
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

  /**
   * Each control call does nothing when no session is current.
   */
  override fun play() = session?.play() ?: Unit

  override fun pause() = session?.pause() ?: Unit

  override fun seekTo(timestamp: Long) = session?.seekTo(timestamp) ?: Unit

  override fun setVolume(value: Float) {
    // Out-of-range values clamp, for example 1.4 becomes 1.
    val volume = value.coerceIn(0f, 1f)
    // Stored even with no session, so the next `open` carries it forward.
    _state.update { it.copy(volume = volume) }
    session?.setVolume(volume)
  }

  override fun toggleSound() {
    val muted = !_state.value.isMuted
    // Written to the state first, so a later `open` carries the new mute setting into its session.
    _state.update { it.copy(isMuted = muted) }
    session?.setMuted(muted)
  }

  @Composable
  override fun Picture(modifier: Modifier) = frames.Draw(modifier)

  /** One opened clip and the player running it. */
  private inner class Session(
    private val clip: Int,
    private val url: String,
    volume: Float,
    isMuted: Boolean,
  ) : MediaFoundationListener {

    // Guards `isReleased` against the callback threads, so no state update, event or frame slips
    // through once `release` has set the flag.
    private val lock = ReentrantLock()
    @Volatile private var isReleased = false

    private val player = MediaFoundationPlayer(
      url,
      this,
      { Logger.info("VideoPlayer MF: $it") },
    )

    /** Last position published, in milliseconds, so repeats are skipped. */
    private var lastTimeMs = -1L

    init {
      player.setVolume(volume.toDouble())
      player.setMuted(isMuted)
    }

    // Registered in `LIVE` before starting, so a JVM exit during startup still releases this
    // player.
    fun start() {
      LIVE.add(player)
      player.start()
    }

    // Only the first call releases the player. The `LIVE` entry is removed in the release
    // callback, so the shutdown hook can still wait on a player that is mid-release.
    fun release() {
      lock.withLock {
        if (isReleased) return
        isReleased = true
      }
      player.release { LIVE.remove(player) }
    }

    fun play() = player.play()

    fun pause() = player.pause()

    // Milliseconds to seconds, for example 1500 becomes 1.5.
    fun seekTo(timestamp: Long) = player.seekTo(timestamp / 1000.0)

    fun setVolume(value: Float) = player.setVolume(value.toDouble())

    fun setMuted(muted: Boolean) = player.setMuted(muted)

    /**
     * Emits a report only while the clip is still current, holding the lock so it cannot race
     * [release].
     */
    private fun report(event: PlayerEvent) {
      lock.withLock {
        if (!isReleased) _events.tryEmit(event)
      }
    }

    override fun onLoaded(durationSeconds: Double, width: Int, height: Int) =
      publishDuration(durationSeconds)

    override fun onDuration(seconds: Double) = publishDuration(seconds)

    /**
     * Publishes a duration reported either with the load or on its own.
     *
     * NaN, infinite and negative durations carry no information and are dropped rather than
     * written, so a valid duration already shown is never overwritten with nothing.
     */
    private fun publishDuration(seconds: Double) {
      if (seconds.isNaN() || seconds.isInfinite() || seconds < 0) return
      // For example, 12.3456 seconds becomes 12346 ms.
      val durationMs = (seconds * 1000).roundToLong()
      lock.withLock {
        if (!isReleased) _state.update { it.copy(duration = durationMs) }
      }
    }

    override fun onPlaying() = lock.withLock {
      if (!isReleased) _state.update { it.copy(isPlaying = true) }
    }

    override fun onPaused() = lock.withLock {
      if (!isReleased) _state.update { it.copy(isPlaying = false) }
    }

    override fun onEnded() = report(PlayerEvent.MediaEnded(clip))

    override fun onTime(seconds: Double) {
      // A NaN or negative position is ignored.
      if (!(seconds >= 0)) return
      // Rounding merges close reports, for example 3.0001 and 3.0004 both give 3000, so the second
      // is skipped below.
      val ms = (seconds * 1000).roundToLong()
      lock.withLock {
        if (!isReleased) {
          // This return exits `onTime` from inside the inline `withLock`, and the lock is still
          // unlocked.
          if (ms == lastTimeMs) return
          lastTimeMs = ms
          _state.update { it.copy(timestamp = ms) }
        }
      }
    }

    override fun onFrame(width: Int, height: Int, bgra: ByteArray) {
      // A frame is handed to the surface only while the clip is still current; after release it
      // is dropped, so it never reaches a cleared surface.
      if (isReleased) return
      // Built outside the lock so that making the image does not hold up `release`; the row stride
      // is four bytes per pixel, for example 2560 for a 640-wide frame.
      val bitmap = Image.makeRaster(
        ImageInfo(width, height, ColorType.BGRA_8888, ColorAlphaType.OPAQUE),
        bgra,
        width * 4,
      )
      val frame = VideoFrame.Bgra(bitmap, width, height)
      // Checked again under the lock because `release` may have run while the image was being
      // built; a frame that is not shown is closed here.
      lock.withLock {
        if (isReleased) frame.close() else frames.show(frame)
      }
    }

    override fun onEngineError(kind: Int, hresult: Int) {
      val failure = mediaFoundationFailureOf(kind, hresult)
      // The HRESULT is printed as unsigned hex, so -1 appears as ffffffff.
      val message = "Media Foundation error $kind (0x${hresult.toUInt().toString(16)})"
      // The error is reported to the caller below, so it is only a warning here.
      Logger.warn("VideoPlayer MF error for $url: $message")
      report(PlayerEvent.Error(clip, message, failure))
    }

    override fun onSetupError(failure: Throwable) {
      // The player could not be set up at all, so the clip is reported as unplayable.
      Logger.error("Media Foundation could not play $url", failure)
      report(
        PlayerEvent.Error(
          clip = clip,
          message = failure.message ?: failure.toString(),
          failure = PlaybackFailure.UNPLAYABLE,
        ),
      )
    }

    override fun onRuntimeError(failure: Throwable) {
      report(mediaFoundationRuntimeError(clip, failure))
    }
  }

  /**
   * The `init` block runs once per process, when this class is first initialized, so only one
   * shutdown hook is ever registered.
   */
  private companion object {
    /** Every player that has not been released, so the exit hook can take them down. */
    val LIVE: MutableSet<MediaFoundationPlayer> = ConcurrentHashMap.newKeySet()

    init {
      // Release every live player when the JVM exits.
      Runtime.getRuntime().addShutdownHook(
        Thread({ releaseAtExit() }, "tutorial-video-exit"),
      )
    }

    /** Releases every player still alive, then waits up to two seconds for each. */
    fun releaseAtExit() {
      // A snapshot, so release callbacks that remove entries from `LIVE` cannot disturb these
      // loops.
      val live = LIVE.toList()
      // Begin every release first, so the players go down together rather than one after another.
      for (player in live) player.release()
      // Each wait is capped separately, so three players that never finish hold up exit for six
      // seconds.
      for (player in live) player.awaitRelease(2000, TimeUnit.MILLISECONDS)
    }
  }
}
