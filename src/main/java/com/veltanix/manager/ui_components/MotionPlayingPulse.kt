/*
 * Raises a Compose boolean state for 450 ms while suspending the caller, then lowers it again.
 */
package com.veltanix.manager.ui_components

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Sets the "holding" state to true for 450 ms, then back to false.
 *
 * @param holding Holding-state flag toggled while motion is playing.
 */
suspend fun pulseHolding(holding: MutableState<Boolean>) {
  holding.value = true
  delay(450)
  // Skipped if the coroutine is cancelled during the delay, which leaves the flag true.
  holding.value = false
}
