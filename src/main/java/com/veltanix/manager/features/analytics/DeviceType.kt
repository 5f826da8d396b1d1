/*
 * Wraps a device kind's wire name and serializes it as that bare string.
 */
package com.veltanix.manager.features.analytics

import kotlinx.serialization.Serializable
import kotlin.jvm.JvmInline

@Serializable
@JvmInline
value class DeviceType(val value: String) {
    companion object {
        val RECEIVER = DeviceType("receiver")
        val REMOTE = DeviceType("remote")
    }
}
