/*
 * Passes a value downstream only when it is true and drops false values.
 */
package com.veltanix.manager.ui_components

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that forwards only true Boolean values.
 *
 * @param collector Wrapped collector receiving filtered events.
 */
class TrueOnlyCollector<T>(private val collector: FlowCollector<T>) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // Despite the generic type, a null or non-Boolean value makes this cast throw.
    if (value as Boolean) collector.emit(value)
  }
}
