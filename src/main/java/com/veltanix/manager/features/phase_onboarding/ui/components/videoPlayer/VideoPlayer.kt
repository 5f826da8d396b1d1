/*
 * Composes an onboarding video player whose picture area shows either the controller's picture,
 * with a loading spinner and subtitle cues, or a failure placeholder, with a controls row
 * underneath. VideoPlayer ties a TutorialVideoController to the host lifecycle, to loading and to
 * release. It passes the controller's mediaEnded and failed flows to the callbacks and reads
 * failure and isLoading as state to decide what to draw. A click on the picture goes through
 * onPictureClick, where a PictureClicks timed by a monotonic clock picks between toggling playback
 * and toggling fullscreen. The controls each map controller.state to the few values they show, so
 * playback progress recomposes only the timestamp and the timeline.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer.subtitles.SubtitleButton
import com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer.subtitles.SubtitleOverlay
import com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer.subtitles.SubtitleTrack
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.ui_components.buttons.PhaseButton
import androidx.compose.material.icons.rounded.Fullscreen
import androidx.compose.material.icons.rounded.FullscreenExit
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.VolumeDown
import androidx.compose.material.icons.rounded.VolumeOff
import androidx.compose.material.icons.rounded.VolumeUp
import com.veltanix.manager.ui_components.window.WindowFullscreen
import com.veltanix.manager.ui_components.window.LocalWindowFullscreen
import com.veltanix.manager.ui_components.window.toggle
import com.veltanix.manager.utils.openLinkInBrowser
import com.veltanix.manager.utils.painterFromResourcePath
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.onboarding_video_missing
import com.veltanix.phase_manager.resources.onboarding_video_open_in_browser
import com.veltanix.phase_manager.resources.onboarding_video_unavailable
import com.veltanix.phase_manager.resources.onboarding_video_unplayable
import com.veltanix.phase_manager.resources.retry
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import org.jetbrains.compose.resources.stringResource
import kotlin.math.roundToLong
import kotlin.time.TimeSource

/**
 * Caps the placeholder message width so that long text wraps instead of spanning the whole black
 * area.
 */
private val PLACEHOLDER_TEXT_WIDTH = 320.dp
/**
 * Subtracted from videoHeight to give the subtitle menu its seam padding; a 400 dp picture passes
 * 392 dp.
 */
private val SUBTITLE_MENU_TOP_MARGIN = 8.dp

/**
 * Video player with a failure placeholder and [VideoControls] below the picture. [videoHeight] is the
 * height of the picture area; while the controller reports a failure the placeholder takes its place
 * and the controls are hidden.
 *
 * [onMediaEnded] and [onVideoFailed] are read through [rememberUpdatedState] so the long-lived
 * collectors always call the latest lambdas.
 */
@Composable
fun VideoPlayer(
    url: String,
    controller: TutorialVideoController,
    onMediaEnded: () -> Unit,
    onVideoFailed: (VideoFailure) -> Unit,
    videoHeight: Dp,
    modifier: Modifier = Modifier,
    /** Key of the load effect; a change loads [url] again. */
    mediaKey: Any? = url,
    /** Optional subtitles; when present a CC menu is added to [VideoControls] and cues are overlaid. */
    subtitles: SubtitleTrack? = null,
) {
    // The collectors below are keyed on Unit and start only once, so without these delegates they
    // would keep calling the lambdas from the first composition.
    val currentOnMediaEnded by rememberUpdatedState(onMediaEnded)
    val currentOnVideoFailed by rememberUpdatedState(onVideoFailed)

    val lifecycle = LocalLifecycleOwner.current.lifecycle

    // Keyed on lifecycle and controller, so a new owner or a new controller gets a fresh observer
    // and the old one is removed. On every event the controller is told whether the window is at
    // least STARTED, so STOPPED reports it hidden. Because addObserver delivers events up to the
    // current state, the controller learns the visibility at once.
    DisposableEffect(lifecycle, controller) {
        val observer = LifecycleEventObserver { owner, _ ->
            controller.setWindowShown(owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
        }
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }

    // Reload whenever the media key changes.
    LaunchedEffect(mediaKey) { controller.load(url) }
    // This is keyed on Unit, so it is not tied to mediaKey: a reload reuses the same controller,
    // and release runs only when VideoPlayer leaves composition. Releasing the controller is
    // therefore this composable's job, not the caller's.
    DisposableEffect(Unit) { onDispose { controller.release() } }

    // Both collectors run for the whole time VideoPlayer is in composition and read the delegates
    // above, so each end or failure reaches the newest callback.
    LaunchedEffect(Unit) { controller.mediaEnded.collect { currentOnMediaEnded() } }
    LaunchedEffect(Unit) { controller.failed.collect { currentOnVideoFailed(it) } }

    // A non-null failure swaps in the placeholder, hides the controls, drops the shortcuts and
    // leaves fullscreen; isLoading shows the spinner and hides the cues.
    val failure by controller.failure.collectAsState()
    val isLoading by controller.isLoading.collectAsState()

    // Fullscreen state provided by the host; null hides the fullscreen button and makes a click on
    // the picture only toggle playback.
    val windowFullscreen = LocalWindowFullscreen.current

    // Keyboard shortcuts only while the video is usable.
    if (failure == null) {
        // Because this call sits inside the failure check, the shortcuts leave composition when
        // playback fails and come back once a retry clears the failure.
        PlayerShortcuts(
            controller,
            subtitles,
            windowFullscreen,
            mediaKey,
        )
    }

    // Leave fullscreen when playback fails.
    LaunchedEffect(failure, windowFullscreen) {
        // Also keyed on windowFullscreen, so a host that supplies fullscreen state after the
        // failure is switched off as well.
        if (failure != null) windowFullscreen?.set(false)
    }

    // One PictureClicks and one start mark are kept for the life of the composable. The clock
    // lambda gives milliseconds since first composition from a monotonic source, which changes to
    // the wall clock cannot move backwards.
    val clicks = remember {
        val start = TimeSource.Monotonic.markNow()
        PictureClicks { start.elapsedNow().inWholeMilliseconds }
    }

    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            modifier = Modifier.fillMaxWidth().height(videoHeight),
            contentAlignment = Alignment.Center,
        ) {
            if (failure != null) {
                // The non-null assertion is needed because failure is a delegated property, which
                // Kotlin cannot smart cast after the check.
                VideoUnavailableContent(
                    failure = failure!!,
                    onRetry = { controller.retry() },
                    onOpenInBrowser = { openLinkInBrowser(url) },
                    modifier = Modifier.fillMaxSize(),
                )
            } else {
                // A remembered interaction source with a null indication makes the picture
                // clickable without drawing a ripple over the video.
                val interactionSource = remember { MutableInteractionSource() }
                Box(
                    modifier = Modifier.fillMaxSize().clickable(
                        interactionSource,
                        null,
                        onClick = { onPictureClick(controller, clicks, windowFullscreen) },
                    ),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The spinner and the subtitle overlay are later siblings in the outer Box, so
                    // they draw on top of this picture.
                    controller.Picture(Modifier.fillMaxSize())
                }
                if (isLoading) VideoLoadingSpinner()
                // Cues are hidden while the video is loading.
                if (subtitles?.selected != null && !isLoading) {
                    SubtitleOverlay(controller.state, subtitles.cues, videoHeight)
                }
            }
        }
        // This uses the same failure check as the picture area, so the controls disappear together
        // with the shortcuts and come back when the placeholder goes.
        if (failure == null) {
            VideoControls(
                controller = controller,
                modifier = Modifier.fillMaxWidth(),
                trailing = {
                    windowFullscreen?.let { fullscreen ->
                        FullscreenButton(fullscreen.isOn(), onToggle = { fullscreen.toggle() })
                    }
                    // The subtitle menu opens [SUBTITLE_MENU_TOP_MARGIN] below the top of the picture.
                    if (subtitles != null) SubtitleButton(subtitles, menuMaxHeight = videoHeight - SUBTITLE_MENU_TOP_MARGIN, menuKey = windowFullscreen?.isOn())
                },
            )
        }
    }
}

/**
 * Handles a click on the picture: without [fullscreen] it toggles playback; otherwise [clicks]
 * decides between toggling playback and toggling fullscreen.
 */
private fun onPictureClick(
    controller: PlayerController,
    clicks: PictureClicks,
    fullscreen: WindowFullscreen?,
) {
    // With no host fullscreen state there is nothing for the picture to toggle, so every click is
    // a plain play or pause and clicks is never consulted.
    if (fullscreen == null) {
        controller.togglePlayback()
        return
    }
    // PictureClicks gets whether the video is playing at the moment of the click and answers
    // either Toggle or Fullscreen, which carries wasPlaying.
    when (val click = clicks.onClick(controller.state.value.isPlaying)) {
        PictureClick.Toggle -> controller.togglePlayback()
        is PictureClick.Fullscreen -> {
            // Put playback back into the state it had before the clicks.
            if (click.wasPlaying) controller.play() else controller.pause()
            // Fullscreen switches only after playback has been set back to wasPlaying.
            fullscreen.toggle()
        }
    }
}

/** Fullscreen enter/exit toggle, sized like the other [VideoControls] buttons. */
@Composable
private fun FullscreenButton(
    isOn: Boolean,
    onToggle: () -> Unit,
) {
    // At 40 dp it matches the play and sound buttons in VideoControls.
    IconButton(onClick = onToggle, modifier = Modifier.size(40.dp)) {
        Icon(
            imageVector = if (isOn) Icons.Rounded.FullscreenExit else Icons.Rounded.Fullscreen,
            contentDescription = if (isOn) "exit fullscreen" else "enter fullscreen",
            tint = Color.White,
        )
    }
}

/**
 * Placeholder shown instead of the player when playback failed; offers opening the video in the
 * browser for unplayable videos and a retry otherwise.
 */
@Composable
private fun VideoUnavailableContent(
    failure: PlaybackFailure,
    onRetry: () -> Unit,
    onOpenInBrowser: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The black fill over the full picture box keeps the placeholder the same height as the video
    // it replaces.
    Column(
        modifier = modifier
            .background(Color.Black)
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Image(
            painter = painterFromResourcePath(PhaseIcon.VIDEO.path),
            contentDescription = null,
            modifier = Modifier.size(40.dp),
            colorFilter = ColorFilter.tint(AppColors.grayLight),
        )
        Spacer(Modifier.height(16.dp))
        // Because this when has no else, adding a PlaybackFailure value will not compile until
        // that value gets its own message.
        val message = when (failure) {
            PlaybackFailure.MISSING -> Res.string.onboarding_video_missing
            PlaybackFailure.UNPLAYABLE -> Res.string.onboarding_video_unplayable
            PlaybackFailure.UNREACHABLE -> Res.string.onboarding_video_unavailable
        }
        Text(
            text = stringResource(message),
            modifier = Modifier.widthIn(max = PLACEHOLDER_TEXT_WIDTH),
            color = Color.White,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 19.6.sp,
        )
        Spacer(Modifier.height(20.dp))
        // Only UNPLAYABLE opens the url in the browser; MISSING and UNREACHABLE get a retry, which
        // calls controller.retry.
        if (failure == PlaybackFailure.UNPLAYABLE) {
            PhaseButton(
                text = Res.string.onboarding_video_open_in_browser,
                modifier = Modifier.height(36.dp),
                onClick = onOpenInBrowser,
            )
        } else {
            PhaseButton(
                text = Res.string.retry,
                modifier = Modifier.height(36.dp),
                onClick = onRetry,
            )
        }
    }
}

/**
 * Seek and volume controls row for a [PlayerController]: timestamp, play/pause, timeline, sound
 * toggle and volume slider, followed by [trailing].
 */
@Composable
fun VideoControls(
    controller: PlayerController,
    modifier: Modifier = Modifier,
    trailing: @Composable () -> Unit = {},
) {
    // Keyed on controller, so a new controller gets a new mapped flow. Here isMuted is derived
    // from volume being 0, so the row keeps no separate mute flag. distinctUntilChanged drops
    // equal repeats, and the default VideoControlsUiState is shown until the first emission.
    val state by remember(controller) {
        controller.state
            .map { cs ->
                VideoControlsUiState(
                    isPlaying = cs.isPlaying,
                    isMuted = cs.volume == 0f,
                    volume = cs.volume,
                    duration = cs.duration,
                )
            }
            .distinctUntilChanged()
    }.collectAsState(VideoControlsUiState())

    Row(
        modifier = modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The position is collected inside TimestampText and TimelineSlider rather than here, so
        // playback ticks recompose only those two.
        TimestampText(controller, state.duration)

        IconButton(onClick = { controller.togglePlayback() }, modifier = Modifier.size(40.dp)) {
            Icon(
                imageVector = if (state.isPlaying) Icons.Rounded.Pause else Icons.Rounded.PlayArrow,
                contentDescription = if (state.isPlaying) "pause media" else "play media",
                tint = Color.White,
            )
        }

        // weight(1f) gives the timeline all the width left over after the fixed-size items.
        TimelineSlider(controller, state.duration, modifier = Modifier.weight(1f).height(10.dp))

        IconButton(onClick = { controller.toggleSound() }, modifier = Modifier.size(40.dp)) {
            // For example, volume 0 shows VolumeOff, 0.3 shows VolumeDown and 0.5 shows VolumeUp.
            val icon = when {
                state.isMuted || state.volume == 0f -> Icons.Rounded.VolumeOff
                state.volume < 0.5f -> Icons.Rounded.VolumeDown
                else -> Icons.Rounded.VolumeUp
            }
            val description = when {
                state.isMuted || state.volume == 0f -> "volume off"
                state.volume < 0.5f -> "volume low"
                else -> "volume high"
            }
            Icon(imageVector = icon, contentDescription = description, tint = Color.White)
        }

        // Every drag step calls setVolume directly, and the slider's shown value comes back only
        // through controller.state.
        VolumeSlider(state.volume, { controller.setVolume(it) }, modifier = Modifier.width(80.dp).height(10.dp))

        // Trailing items such as the fullscreen and subtitle buttons always come after the volume
        // slider.
        trailing()
    }
}

/**
 * Shows 0 until the first state arrives. The fixed 90 dp width with visible overflow keeps the
 * timeline from shifting as the digits change, as in "10:05 / 12:30".
 */
@Composable
private fun TimestampText(controller: PlayerController, durationMillis: Long, modifier: Modifier = Modifier) {
    val positionMillis by remember(controller) {
        controller.state.map { it.timestamp }.distinctUntilChanged()
    }.collectAsState(0L)
    Text(
        text = positionMillis.formatVideoTimestamp() + " / " + durationMillis.formatVideoTimestamp(),
        modifier = modifier.width(90.dp),
        color = Color.White,
        fontSize = 14.sp,
        textAlign = TextAlign.Center,
        maxLines = 1,
        overflow = TextOverflow.Visible,
    )
}

/**
 * The range is 0 to the duration, clamped so a negative duration gives 0..0. Each drag step seeks
 * at once, rounding the float: a thumb at 45250.4 calls seekTo(45250).
 */
@Composable
private fun TimelineSlider(controller: PlayerController, durationMillis: Long, modifier: Modifier = Modifier) {
    val positionMillis by remember(controller) {
        controller.state.map { it.timestamp }.distinctUntilChanged()
    }.collectAsState(0L)
    Slider(
        value = positionMillis.toFloat(),
        onValueChange = { controller.seekTo(it.roundToLong()) },
        modifier = modifier,
        colors = SliderDefaults.colors(activeTrackColor = Color.White),
        thumb = { Box(Modifier.size(10.dp).background(Color.White, CircleShape)) },
        track = { SliderDefaults.Track(sliderState = it, modifier = Modifier.height(4.dp)) },
        valueRange = 0f..durationMillis.coerceAtLeast(0).toFloat(),
    )
}

/**
 * This slider keeps the default 0 to 1 range of Slider, which the 0.5 icon threshold in
 * VideoControls assumes.
 */
@Composable
private fun VolumeSlider(volume: Float, onVolumeChange: (Float) -> Unit, modifier: Modifier = Modifier) {
    Slider(
        value = volume,
        onValueChange = onVolumeChange,
        modifier = modifier,
        colors = SliderDefaults.colors(thumbColor = Color.White, activeTrackColor = Color.White),
        thumb = { Box(Modifier.size(10.dp).background(Color.White, CircleShape)) },
        track = { SliderDefaults.Track(sliderState = it, modifier = Modifier.height(4.dp)) },
    )
}

/** `m:ss` for a millisecond position; negative values count as zero. */
fun Long.formatVideoTimestamp(): String {
    // Integer division truncates, so 65999 ms becomes 65 s, shown as "1:05", and -500 ms becomes
    // "0:00". Minutes are not folded into hours, so 3725000 ms shows as "62:05".
    val total = this.coerceAtLeast(0) / 1000
    return "${total / 60}:${(total % 60).toString().padStart(2, '0')}"
}
