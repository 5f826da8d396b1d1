/*
 * Adapts a per-item content-type function to index lookups over the legend items list, throwing
 * when the index is out of range.
 */
package com.veltanix.manager.features.phase_monitoring.ui

internal class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<LegendItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
