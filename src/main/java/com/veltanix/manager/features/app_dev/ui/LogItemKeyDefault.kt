/*
 * Key function that returns null for every log item, whatever value it receives.
 */
package com.veltanix.manager.features.app_dev.ui

private object LogItemKeyDefault : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
