/*
 * Content-type function that answers null for every item it receives.
 */
package com.veltanix.manager.features.phase_monitoring.ui

internal object NullContentTypeFunction : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
