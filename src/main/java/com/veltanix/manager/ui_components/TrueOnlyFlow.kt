/*
 * Wraps a boolean flow so that only true values reach whoever collects it.
 */
package com.veltanix.manager.ui_components

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Filters a flow to emit only true values.
 *
 * @param source Source flow to filter.
 */
class TrueOnlyFlow(private val source: Flow<Boolean>) : Flow<Boolean> {
  override suspend fun collect(collector: FlowCollector<Boolean>) {
    // Each collect call wraps the downstream collector in a new TrueOnlyCollector, so collections
    // share no state.
    source.collect(TrueOnlyCollector(collector))
  }
}
