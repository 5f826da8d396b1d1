/*
 * Adapts a per-item content-type function into a lookup by list index, and the result may be null.
 */
package com.veltanix.manager.features.phase_monitoring.ui

// Maps an item index to the content type computed for the item at that index.
private class FieldListContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
