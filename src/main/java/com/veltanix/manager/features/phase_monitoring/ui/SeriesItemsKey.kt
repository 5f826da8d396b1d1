/*
 * Maps an index to the key of the series at that position by applying key to items[index].
 */
package com.veltanix.manager.features.phase_monitoring.ui

import com.veltanix.manager.features.phase_monitoring.model.SeriesDefinition

internal class SeriesItemsKey(
    private val key: (SeriesDefinition) -> Any?,
    private val items: List<SeriesDefinition>,
) : (Int) -> Any? {

    override fun invoke(
        index: Int,
    ): Any? = key(items[index])
}
