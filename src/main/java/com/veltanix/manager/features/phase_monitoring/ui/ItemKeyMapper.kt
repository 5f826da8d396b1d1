/*
 * Fetches items[index] and passes it to the key function; an index outside the list throws
 * IndexOutOfBoundsException.
 */
package com.veltanix.manager.features.phase_monitoring.ui

// Maps a list index to the key of the item at that index.
class ItemKeyMapper(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
