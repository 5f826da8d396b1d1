package com.veltanix.manager.features.usb_worker

/**
 * Where in the worker's lifetime a crash happened.
 */
enum class UsbWorkerCrashPhase { STARTUP, RUNNING }
