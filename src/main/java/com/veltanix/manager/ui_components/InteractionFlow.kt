/*
 * Wraps an untyped flow so that each collection passes only press-start interactions downstream.
 */
package com.veltanix.manager.ui_components

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Filters a flow to emit only [PressInteraction.Press] events.
 *
 * @param source Source flow to filter.
 */
class InteractionFlow(private val source: Flow<Any?>) : Flow<Any?> {
  override suspend fun collect(collector: FlowCollector<Any?>) {
    // Each collect call gets its own PressCollector around the downstream collector.
    source.collect(PressCollector(collector))
  }
}
