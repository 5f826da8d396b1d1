/*
 * Names the POSIX signal behind a worker exit code: a process killed by signal N exits with
 * 128 + N, e.g. 134 is SIGABRT and 137 is SIGKILL.
 */
package com.veltanix.manager.features.usb_worker

private val SIGNAL_NAMES = mapOf(
    1 to "SIGHUP", 2 to "SIGINT", 3 to "SIGQUIT", 4 to "SIGILL", 5 to "SIGTRAP", 6 to "SIGABRT",
    7 to "SIGBUS", 8 to "SIGFPE", 9 to "SIGKILL", 11 to "SIGSEGV", 13 to "SIGPIPE", 14 to "SIGALRM",
    15 to "SIGTERM",
)

/** The signal's name, or null when [exitCode] is not 128 + a known signal. */
internal fun workerExitSignal(exitCode: Int): String? =
    if (exitCode > 128) SIGNAL_NAMES[exitCode - 128] else null
