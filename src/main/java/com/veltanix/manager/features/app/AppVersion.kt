/*
 * Supplies the app version through get() as a fixed string.
 */
package com.veltanix.manager.features.app

object AppVersion {

    fun get(): String = "1.0.0"

}
