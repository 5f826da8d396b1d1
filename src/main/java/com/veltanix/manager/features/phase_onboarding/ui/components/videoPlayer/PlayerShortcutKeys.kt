/*
 * Claims player shortcut keys and fires their shortcuts. A map of press times, updated on each
 * key-down and cleared on each key-up, tells the repeats of a held key from a fresh press.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType

/**
 * Turns key events into player shortcuts, holding back key repeats of
 * shortcuts that don't repeat.
 */
class PlayerShortcutKeys(
    private val now: () -> Long,
) {

    /** When each held key was last pressed. */
    private val pressedAt = mutableMapOf<Key, Long>()

    /** @return whether the key was taken as a shortcut. */
    fun onKey(
        key: Key,
        type: KeyEventType,
        hasModifier: Boolean,
        isFullscreen: Boolean?,
        onShortcut: (PlayerShortcut) -> Unit,
    ): Boolean = when {
        // A key-up is claimed only when its key-down was claimed.
        type == KeyEventType.KeyUp -> pressedAt.remove(key) != null

        // Key-downs with a modifier are left unclaimed and are not recorded in the map.
        type != KeyEventType.KeyDown || hasModifier -> false

        else -> when (val shortcut = playerShortcutOn(key, isFullscreen)) {
            null -> false

            else -> {
                val at = now()
                val last = pressedAt[key]
                // For example, key-downs 30 ms apart while a key is held: 30 is under 1000, so the
                // second one is a repeat.
                val isKeyRepeat = last != null && at - last < KeyRepeatThreshold

                pressedAt[key] = at

                // Non-repeating shortcuts fire once per press, yet their repeats are still
                // claimed.
                if (!isKeyRepeat || shortcut.repeats) {
                    onShortcut(shortcut)
                }
                true
            }
        }
    }

    private companion object {
        /**
         * Key-downs of a held key closer together than this, in milliseconds,
         * count as repeats.
         */
        const val KeyRepeatThreshold = 1_000L
    }
}
