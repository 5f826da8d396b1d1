/*
 * Connection kinds, serialized under the lowercase names usb, docked and radio.
 */
package com.veltanix.manager.features.analytics

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ConnectionType {
    @SerialName("usb")
    USB,

    @SerialName("docked")
    DOCKED,

    @SerialName("radio")
    RADIO,
}
