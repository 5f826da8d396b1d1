package com.veltanix.manager.features.usb_worker

import java.io.Serializable

/**
 * Envelope holding a worker [request], [response] or [event].
 */
data class UsbWorkerEnvelope(
    val request: UsbWorkerRequest? = null,
    val response: UsbWorkerResponse? = null,
    val event: UsbWorkerEvent? = null,
) : Serializable
