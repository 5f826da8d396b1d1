/*
 * Signals that an update was not applied, carrying only a message.
 */
package com.veltanix.manager.features.app_update

class AppUpdateNotAppliedException(message: String) : Exception(message)
