/*
 * Forwards a value only when it is a PressInteraction.Press and drops every other value.
 */
package com.veltanix.manager.ui_components

import androidx.compose.foundation.interaction.PressInteraction
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that forwards only press interaction events.
 *
 * @param collector Wrapped collector receiving filtered events.
 */
class PressCollector<T>(private val collector: FlowCollector<T>) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // The type check lets any press instance through and drops releases, cancels, other values and
    // null.
    if (value is PressInteraction.Press) collector.emit(value)
  }
}
