/*
 * Supplies a key function that returns null for every item.
 */
package com.veltanix.manager.features.phase_monitoring.ui

// Default item key: no explicit key for any item.
private object FieldListNullKey : (Any?) -> Nothing? {
    override fun invoke(input: Any?): Nothing? = null
}
