/*
 * Contract for crash reporting: capture handled exceptions, record fatal ones with a Sentry event
 * id, and show a dialog for that id.
 */
package com.veltanix.manager.features.app_crash_handler

import io.sentry.kotlin.multiplatform.protocol.SentryId

interface CrashHandler {
    fun captureHandledException(throwable: Throwable)

    fun captureFatal(throwable: Throwable): SentryId

    fun showCrashDialog(e: Throwable?, capturedEventId: SentryId?)
}
