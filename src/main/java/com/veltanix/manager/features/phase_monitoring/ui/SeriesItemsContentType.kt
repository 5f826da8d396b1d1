/*
 * Turns a per-series content type function into an index-based one by applying it to items[index],
 * which must be in range.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import com.veltanix.manager.features.phase_monitoring.model.SeriesDefinition

internal class SeriesItemsContentType(
    private val contentType: (SeriesDefinition) -> Any?,
    private val items: List<SeriesDefinition>,
) : (Int) -> Any? {

    override fun invoke(
        index: Int,
    ): Any? = contentType(items[index])
}
