package com.veltanix.manager.features.usb_worker

/**
 * True when [error]'s cause chain contains a [UsbWorkerStoppedException], or an exception that has a
 * [UsbWorkerCrashException] among its suppressed exceptions.
 */
internal fun isWorkerDeathFailure(error: Throwable): Boolean =
    generateSequence(error) { it.cause }.any { cause ->
        cause is UsbWorkerStoppedException ||
            cause.suppressedExceptions.any { it is UsbWorkerCrashException }
    }

/**
 * The last message found walking [error]'s `cause` chain; falls back to the class name when none
 * has a message.
 */
internal fun workerFailureMessage(error: Throwable): String =
    generateSequence(error) { it.cause }.mapNotNull { it.message }.lastOrNull()
        ?: error::class.simpleName.orEmpty()
