/*
 * Wraps a VideoEngine to play a tutorial clip, tracking loading and failure, retrying transient
 * errors and pausing or dropping the clip while the window is hidden. load stores the url and
 * calls attach, which opens the url on the engine, keeps the Int token it returns in clip, starts
 * a watch coroutine that waits for playback, and plays. A single collector started in init sends
 * engine errors to onError, which fails, reattaches after a delay, or defers reopening until the
 * next play. Events whose token differs from clip, which is -1 after detach, are ignored.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.veltanix.logger.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class TutorialVideoController(
    private val scope: CoroutineScope,
    private val engine: VideoEngine,
) : PlayerController {

    /**
     * Set only by fail and cleared by load, so awaitPlaybackOrGiveUp does not report a timeout on
     * top of an earlier failure.
     */
    private val _failure = MutableStateFlow<PlaybackFailure?>(null)
    val failure: StateFlow<PlaybackFailure?> = _failure.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Fires when the attached clip plays out to its end.
     *
     * The event carries the token of the clip that ended and it is compared
     * to the current one, so a clip that ended a moment ago is not mistaken
     * for the one that has just been attached.
     */
    val mediaEnded: Flow<Unit> = engine.events
        .filter { it is PlayerEvent.MediaEnded && it.clip == clip }
        .map { }

    /**
     * tryEmit never suspends; the one-slot buffer holds a failure for a slow collector.
     */
    private val _failed = MutableSharedFlow<VideoFailure>(extraBufferCapacity = 1)
    val failed: Flow<VideoFailure> = _failed.asSharedFlow()

    /**
     * Each clip is handled by onError at most once, because failedClip records the token already
     * handled.
     */
    private var clip = -1
    private var failedClip = -1
    private var currentUrl: String? = null
    private var retryCount = 0
    private var watchJob: Job? = null
    private var retryJob: Job? = null

    private var isWindowShown = true
    /**
     * loadsOnReturn marks a load dropped while hidden; isMeantToPlay holds the wish to play,
     * cleared by pause, detach and end of clip.
     */
    private var loadsOnReturn = false
    private var isMeantToPlay = false

    /**
     * Set when a retry comes due while paused, so the next play opens the url afresh instead of
     * resuming the failed clip.
     */
    private var reopensOnPlay = false

    init {
        scope.launch {
            engine.events.collect { event ->
                when {
                    event is PlayerEvent.Error -> onError(event)
                    // Clearing the intent here keeps carryOn from restarting a finished clip when
                    // the window is shown again.
                    event is PlayerEvent.MediaEnded && event.clip == clip -> isMeantToPlay = false
                }
            }
        }
    }

    fun load(url: String) {
        currentUrl = url
        // Each load, including a manual retry, gets two fresh automatic retries.
        retryCount = 0
        _failure.value = null
        retryJob?.cancel()
        retryJob = null
        attach(url)
    }

    fun retry() {
        load(currentUrl ?: return)
    }

    override fun play() {
        val url = currentUrl
        // attach clears reopensOnPlay and then calls play again, so that second call falls through
        // to engine.play.
        if (reopensOnPlay && url != null) {
            attach(url)
            return
        }
        isMeantToPlay = true
        engine.play()
    }

    override fun pause() {
        isMeantToPlay = false
        engine.pause()
    }

    fun release() {
        detach()
        engine.release()
    }

    fun dispose() {
        detach()
        engine.close()
    }

    /**
     * Reports whether the window is shown; a report of the state already
     * known is ignored.
     */
    fun setWindowShown(isShown: Boolean) {
        if (isShown == isWindowShown) return
        isWindowShown = isShown
        if (isShown) carryOn() else standBy()
    }

    @Composable
    fun Picture(modifier: Modifier) = engine.Picture(modifier)

    private fun standBy() {
        // A clip still loading is released and reloaded on return; one already playing is only
        // paused.
        if (_isLoading.value) {
            dropUntilShown()
        } else if (isMeantToPlay) {
            engine.pause()
        }
    }

    private fun carryOn() {
        val url = currentUrl
        when {
            // A pending reload wins over resuming, since no clip is open to resume.
            loadsOnReturn && url != null -> attach(url)
            isMeantToPlay -> engine.play()
        }
    }

    private fun dropUntilShown() {
        // release ends in detach, which clears loadsOnReturn, so the flag must be set afterwards.
        release()
        loadsOnReturn = true
    }

    private fun attach(url: String) {
        // A retry that comes due while hidden defers the whole load to carryOn.
        if (!isWindowShown) {
            dropUntilShown()
            return
        }
        loadsOnReturn = false
        reopensOnPlay = false
        watchJob?.cancel()
        _isLoading.value = true
        Logger.info("VideoPlayer load url=$url")
        val opened = engine.open(url)
        // clip is set before the watch starts, so its token check matches this clip.
        clip = opened
        watchJob = scope.launch { awaitPlaybackOrGiveUp(url, opened) }
        play()
    }

    private fun detach() {
        clip = -1
        loadsOnReturn = false
        reopensOnPlay = false
        isMeantToPlay = false
        retryJob?.cancel()
        retryJob = null
        watchJob?.cancel()
        watchJob = null
        _isLoading.value = false
    }

    private fun onError(error: PlayerEvent.Error) {
        val url = currentUrl ?: return
        // Errors from replaced clips, or a second error from the same clip, are dropped.
        if (error.clip != clip || error.clip == failedClip) return
        failedClip = error.clip
        when {
            error.isRetryable.not() && error.failure == PlaybackFailure.MISSING -> {
                Logger.error("Video missing for $url: ${error.message}")
                fail(PlaybackFailure.MISSING, error.message)
            }

            error.isRetryable.not() -> {
                Logger.error("Video cannot be played on this computer, $url: ${error.message}")
                fail(error.failure, error.message)
            }

            // Example: a first retryable error sets retryCount to 1 and reattaches after 500 ms;
            // each attach gets a new token, so a third error reaches the else branch and fails.
            retryCount < 2 -> {
                retryCount++
                Logger.warn("Video playback error (${error.message}), retry $retryCount/2 for $url")
                retryJob = scope.launch {
                    delay(500)
                    // Cleared first so that a detach inside attach, when the window is hidden,
                    // does not cancel this same coroutine.
                    retryJob = null
                    if (isMeantToPlay) {
                        attach(url)
                    } else {
                        reopenOnPlay()
                    }
                }
            }

            else -> {
                Logger.error("Video playback failed after 2 retries for $url: ${error.message}")
                fail(error.failure, error.message)
            }
        }
    }

    private fun reopenOnPlay() {
        reopensOnPlay = true
        watchJob?.cancel()
        watchJob = null
        // Loading ends here so nothing shows as loading while waiting for the user to play.
        _isLoading.value = false
    }

    private fun fail(failure: PlaybackFailure, reason: String) {
        val url = currentUrl
        detach()
        _failure.value = failure
        engine.release()
        // No event is sent if no url was ever loaded.
        url?.let { _failed.tryEmit(VideoFailure(failure, reason, it)) }
    }

    /**
     * Waits for the engine to start playing; gives up with a failure if it
     * does not within the time limit, unless another clip was attached meanwhile.
     */
    private suspend fun awaitPlaybackOrGiveUp(url: String, watchedClip: Int) {
        val started = withTimeoutOrNull(20_000L) { engine.state.first { it.isPlaying } } != null
        // A result for a replaced or detached clip is discarded.
        if (watchedClip != clip) return
        if (started) {
            _isLoading.value = false
        } else if (_failure.value == null) {
            Logger.error("Video never started within 20000ms for $url")
            fail(PlaybackFailure.UNREACHABLE, "Never started within 20000ms")
        }
    }

    override val state: StateFlow<PlayerState>
        get() = engine.state

    override fun seekTo(timestamp: Long) {
        engine.seekTo(timestamp)
    }

    override fun setVolume(value: Float) {
        engine.setVolume(value)
    }

    override fun toggleSound() {
        engine.toggleSound()
    }
}
