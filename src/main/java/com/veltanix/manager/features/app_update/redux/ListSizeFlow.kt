/*
 * Cold wrapper: each collector re-collects the source list flow.
 */
package com.veltanix.manager.features.app_update.redux

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Emits the size of every list coming from the source flow.
internal class ListSizeFlow(private val source: Flow<List<*>>) : Flow<Int> {
	override suspend fun collect(collector: FlowCollector<Int>) {
		// Emit suspends, so the source waits for slow collectors.
		source.collect { collector.emit(it.size) }
	}
}
