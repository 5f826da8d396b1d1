/*
 * Holds a scope, clipboard and viewer state, and hands all three to export each time the callback
 * is invoked.
 */
package com.veltanix.manager.features.app_dev.ui

import androidx.compose.ui.platform.Clipboard
import kotlinx.coroutines.CoroutineScope

private class LogExportCallback(
    private val scope: CoroutineScope,
    private val clipboard: Clipboard,
    private val state: LogViewerState,
) : () -> Unit {
    override fun invoke() {
        export(scope, clipboard, state)
    }
}
