/*
 * Turns a per-item key function into a lookup by list index.
 */
package com.veltanix.manager.features.phase_monitoring.ui

private class DataTableItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
