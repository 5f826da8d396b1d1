/*
 * Serializable holder for the type, direction and recipient of a standard USB request type, so the
 * value can cross an object stream; toStandardRequestType rebuilds the library value field by
 * field on the receiving side.
 */
package com.veltanix.manager.features.usb_worker

import com.veltanix.sdk.usb.core.usbstandard.StandardRequestType
import com.veltanix.sdk.usb.core.usbstandard.StandardRequestTypeDirection
import com.veltanix.sdk.usb.core.usbstandard.StandardRequestTypeRecipient
import com.veltanix.sdk.usb.core.usbstandard.StandardRequestTypeType
import java.io.Serializable

data class StandardRequestTypeDto(
    val type: StandardRequestTypeType,
    val direction: StandardRequestTypeDirection,
    val recipient: StandardRequestTypeRecipient,
) : Serializable {
    fun toStandardRequestType(): StandardRequestType = StandardRequestType(
        type = type,
        direction = direction,
        recipient = recipient,
    )
}
