/*
 * Loads the six crash-dialog strings from the app's compose resources in one go, and falls back to
 * a built-in English set when reading fails. load blocks the calling thread until every string has
 * been read. If any read fails, the strings read so far are discarded, so the dialog never mixes
 * languages.
 */
package com.veltanix.manager.features.app_crash_handler

import com.veltanix.logger.Logger
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.crash_dialog_close
import com.veltanix.phase_manager.resources.crash_dialog_feedback_prompt
import com.veltanix.phase_manager.resources.crash_dialog_message
import com.veltanix.phase_manager.resources.crash_dialog_operation_in_progress
import com.veltanix.phase_manager.resources.crash_dialog_quit_anyway
import com.veltanix.phase_manager.resources.crash_dialog_send_report
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.getString

/** Localized crash-dialog copy, falling back to English when the resources cannot be read. */
internal class CrashDialogTexts(
    val crashMessage: String,
    val feedbackPrompt: String,
    val sendReport: String,
    val close: String,
    val quitAnyway: String,
    val operationInProgress: String,
) {
    companion object {
        fun load(): CrashDialogTexts =
            try {
                // runBlocking lets this plain function call the suspending getString, and holds
                // the calling thread until all six strings resolve.
                runBlocking {
                    CrashDialogTexts(
                        crashMessage = getString(Res.string.crash_dialog_message),
                        feedbackPrompt = getString(Res.string.crash_dialog_feedback_prompt),
                        sendReport = getString(Res.string.crash_dialog_send_report),
                        close = getString(Res.string.crash_dialog_close),
                        quitAnyway = getString(Res.string.crash_dialog_quit_anyway),
                        operationInProgress = getString(Res.string.crash_dialog_operation_in_progress),
                    )
                }
            } catch (cause: Throwable) {
                // Any Throwable from any of the six reads ends up here, so the caller always gets
                // a complete set of texts instead of an exception.
                Logger.error("Crash dialog texts could not be read, showing them in English", cause)
                ENGLISH
            }

        /**
         * This is set when the companion is first used, which happens before load's body runs, so
         * it is ready whenever the catch needs it.
         */
        private val ENGLISH =
            CrashDialogTexts(
                crashMessage =
                    "An unexpected error occurred. A crash report is sent to the Phase team; " +
                        "you can add a message to it.",
                feedbackPrompt = "Send user feedback:",
                sendReport = "Send Report",
                close = "Close",
                quitAnyway = "Quit Anyway",
                operationInProgress =
                    "Phase Manager is finishing an update or a write to your device, and will " +
                        "close when it is complete. Keep your device connected.",
            )
    }
}
