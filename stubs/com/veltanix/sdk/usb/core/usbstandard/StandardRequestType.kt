/*
 * Stand-in for the maker's device SDK (not available here): the bmRequestType of a control
 * transfer, split into its three fields.
 */
package com.veltanix.sdk.usb.core.usbstandard

enum class StandardRequestTypeDirection { HOST_TO_DEVICE, DEVICE_TO_HOST }

enum class StandardRequestTypeType { STANDARD, CLASS, VENDOR }

enum class StandardRequestTypeRecipient { DEVICE, INTERFACE, ENDPOINT, OTHER }

data class StandardRequestType(
    val type: StandardRequestTypeType,
    val direction: StandardRequestTypeDirection,
    val recipient: StandardRequestTypeRecipient,
) {
    /** True when data flows from the device to the host. */
    fun isIn(): Boolean = direction == StandardRequestTypeDirection.DEVICE_TO_HOST
}
