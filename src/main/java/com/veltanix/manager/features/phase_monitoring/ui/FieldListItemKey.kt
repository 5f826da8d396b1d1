/*
 * Adapts a per-item key function into a lookup by list index; an index outside items throws.
 */
package com.veltanix.manager.features.phase_monitoring.ui

// Maps an item index to the key computed for the item at that index.
private class FieldListItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
