/*
 * Fetches items[index], which may itself be null, and returns whatever the contentType function
 * gives for it, null included; an index outside the list throws IndexOutOfBoundsException.
 */
package com.veltanix.manager.features.phase_monitoring.ui

// Maps a list index to the content type of the item at that index.
class ItemContentTypeMapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
