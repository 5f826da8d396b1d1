/*
 * Sorts worker diagnostic lines by the word that follows a libusb: prefix. workerDiagnosticLevel
 * picks the level to record a line at, and workerDiagnosticHandling picks whether repeats of it
 * collapse.
 */
@file:JvmName("WorkerDiagnosticThrottleKt")

package com.veltanix.manager.features.usb_worker

/** The `libusb: <level>` prefix, as-is: "warning", "error", etc. Null when the line carries none. */
internal fun libusbLevel(line: String): String? {
    // The prefix may appear anywhere in the line; "libusb: warning [x] y" yields "warning", and a
    // line without the prefix yields "" and so null.
    val level = line.substringAfter("libusb:", "").trimStart().substringBefore(' ')
    return level.ifEmpty { null }
}

/**
 * The level a libusb diagnostic is worth recording at.
 *
 * The winusb warning about failing to initialize a device during device-list enumeration is
 * demoted to "debug"; every other line keeps its natural libusb level.
 */
internal fun workerDiagnosticLevel(line: String): String? {
    val natural = libusbLevel(line)
    return if (natural == "warning" && "[winusb_get_device_list] failed to initialize device" in line) "debug" else natural
}

/** Non-libusb lines and libusb errors are logged verbatim; other libusb lines collapse repeats. */
internal fun workerDiagnosticHandling(line: String): WorkerDiagnosticHandling {
    // Only "error" is exempt from collapsing; the demoted winusb warning still collapses, because
    // handling reads the natural level.
    val level = libusbLevel(line) ?: return WorkerDiagnosticHandling.LOG_VERBATIM
    return if (level == "error") WorkerDiagnosticHandling.LOG_VERBATIM else WorkerDiagnosticHandling.COLLAPSE_REPEATS
}
