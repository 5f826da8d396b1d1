/*
 * Maps keys to player shortcuts and wires them to a controller, a subtitle track and a fullscreen
 * window. Each window key event goes through PlayerShortcutKeys, which decides whether the event
 * is claimed and whether the shortcut fires. Both the repeat filter and the seek aim read one
 * monotonic clock.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

import com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer.subtitles.SubtitleTrack
import com.veltanix.manager.ui_components.keyboard.WindowKeyHandler
import com.veltanix.manager.ui_components.window.WindowFullscreen
import com.veltanix.manager.ui_components.window.toggle

import kotlin.time.TimeSource

/**
 * What the given key asks for, where there is a fullscreen window to take the
 * clip and to leave it.
 *
 * @param isFullscreen null where there is no fullscreen window, else whether the clip is on it.
 */
fun playerShortcutOn(key: Key, isFullscreen: Boolean?): PlayerShortcut? = when (key) {
    Key.Spacebar, Key.K -> PlayerShortcut.TogglePlayback
    Key.DirectionLeft -> PlayerShortcut.SeekBack
    Key.DirectionRight -> PlayerShortcut.SeekForward
    Key.DirectionUp -> PlayerShortcut.VolumeUp
    Key.DirectionDown -> PlayerShortcut.VolumeDown
    Key.M -> PlayerShortcut.ToggleSound
    Key.C -> PlayerShortcut.ToggleSubtitles
    Key.MoveHome -> PlayerShortcut.Restart
    // With no fullscreen window, isFullscreen is null, so F maps to nothing and stays unclaimed.
    Key.F -> isFullscreen?.let { PlayerShortcut.ToggleFullscreen }
    // Escape is claimed only while the clip is fullscreen, so at other times it is left to other
    // handlers.
    Key.Escape -> if (isFullscreen == true) PlayerShortcut.LeaveFullscreen else null
    else -> null
}

/**
 * Runs a player's keyboard shortcuts through its [controller].
 *
 * Without [fullscreen] the fullscreen keys do nothing. [clip] identifies the
 * clip being played; the seek aim starts over whenever it changes.
 */
@Composable
fun PlayerShortcuts(
    controller: PlayerController,
    subtitles: SubtitleTrack?,
    fullscreen: WindowFullscreen?,
    clip: Any?,
) {
    // Timestamps are milliseconds since this mark, so they only grow, which the gap checks need.
    val clock = remember { TimeSource.Monotonic.markNow() }
    // Remembered so that press times survive recomposition; otherwise a held key would look like a
    // fresh press.
    val claim = remember { PlayerShortcutKeys { clock.elapsedNow().inWholeMilliseconds } }
    // Keyed on clip, so a new SeekAim, sharing the same clock, is built whenever the clip changes.
    val seekAim = remember(clip) { SeekAim { clock.elapsedNow().inWholeMilliseconds } }

    // Rebuilt whenever any captured object changes, so the handler acts on the current controller,
    // window and subtitles.
    val onWindowKey = remember(claim, fullscreen, controller, seekAim, subtitles) {
        { event: KeyEvent ->
            val hasModifier = event.isCtrlPressed
                    || event.isMetaPressed
                    || event.isAltPressed
                    || event.isShiftPressed

            claim.onKey(
                key = event.key,
                type = event.type,
                hasModifier = hasModifier,
                isFullscreen = fullscreen?.isOn(),
            ) { shortcut ->
                val state = controller.state.value
                when (shortcut) {
                    PlayerShortcut.TogglePlayback -> controller.togglePlayback()

                    // Seeks move 5000 ms back or forward. A null step means that no seek is
                    // issued.
                    PlayerShortcut.SeekBack ->
                        seekAim.step(state.timestamp, state.duration, -5000L)?.let(controller::seekTo)
                    PlayerShortcut.SeekForward ->
                        seekAim.step(state.timestamp, state.duration, 5000L)?.let(controller::seekTo)

                    // Volume moves in steps of 0.1 clamped to 0..1. For example, 0.95 goes up to
                    // 1.0, and 0.05 goes down to 0.0.
                    PlayerShortcut.VolumeUp ->
                        controller.setVolume((state.volume + 0.1f).coerceIn(0f, 1f))

                    PlayerShortcut.VolumeDown ->
                        controller.setVolume((state.volume - 0.1f).coerceIn(0f, 1f))

                    PlayerShortcut.ToggleSound -> controller.toggleSound()

                    PlayerShortcut.ToggleSubtitles -> subtitles?.toggle()

                    // The target from restart() is a non-null Long, so Restart always issues a
                    // seek.
                    PlayerShortcut.Restart -> controller.seekTo(seekAim.restart())

                    PlayerShortcut.ToggleFullscreen ->
                        fullscreen?.let(WindowFullscreen::toggle)

                    PlayerShortcut.LeaveFullscreen ->
                        fullscreen?.set(false)
                }
            }
        }
    }

    // The handler returns whether PlayerShortcutKeys claimed the event.
    WindowKeyHandler(onWindowKey)
}
