/*
 * Turns every value it receives into a Unit, so downstream learns only that something arrived and
 * not what it was.
 */
package com.veltanix.manager.ui_components

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that maps press interaction events to Unit.
 *
 * @param collector Wrapped collector receiving Unit events.
 */
class PressUnitCollector<T>(private val collector: FlowCollector<Unit>) :
  FlowCollector<T> {
  override suspend fun emit(value: T) {
    // every incoming press is forwarded as Unit
    collector.emit(Unit)
  }
}
