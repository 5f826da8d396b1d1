/*
 * Exception that carries only a caller-supplied message.
 */
package com.veltanix.manager.features.analytics

class DeviceNotFoundException(message: String) : Exception(message)
