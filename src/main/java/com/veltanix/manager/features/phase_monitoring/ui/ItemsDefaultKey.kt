/*
 * Ignores whatever item it is given, including null, and returns null.
 */
package com.veltanix.manager.features.phase_monitoring.ui

// Default content type for list items: always null.
object ItemsDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
