package com.veltanix.manager.features.analytics

/**
 * The action name header written ahead of every device action event name.
 */
@JvmInline
value class DeviceActionFamily(val actionNameHeader: String)
