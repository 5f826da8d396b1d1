/*
 * Adapts a per-item key function to index lookups over legend items, throwing when the index falls
 * outside the list.
 */
package com.veltanix.manager.features.phase_monitoring.ui

internal class ItemKeyFunction(
    private val key: (Any?) -> Any,
    private val items: List<LegendItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
