/*
 * Supplies a null key for every table item, whatever the item.
 */
package com.veltanix.manager.features.phase_monitoring.ui

private object DataTableItemsNullKey : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? = null
}
