/*
 * Passes file batches to one installed listener, keeping at most the latest undelivered batch.
 */
package com.veltanix.manager.utils

import com.veltanix.logger.Logger
import java.io.File

/**
 * Holds files handed over from outside until a listener is installed.
 *
 * The desktop counterpart to [ExternalUriHandler]: the latest batch is cached and
 * delivered as soon as [setListener] installs a listener.
 */
object ExternalFileHandler {
    private var cached: List<File>? = null
    private var listener: ((List<File>) -> Unit)? = null

    fun setListener(value: ((List<File>) -> Unit)?) {
        listener = value
        if (value != null) {
            cached?.let(value)
            cached = null
        }
    }

    fun onNewFiles(files: List<File>) {
        Logger.info("ExternalFileHandler.onNewFiles: ${files.map { it.name }}, listenerPresent=${listener != null}")
        // A new batch replaces any undelivered one and is cleared only after the listener returns;
        // with no listener it waits for setListener. Passing null to setListener keeps the cache.
        cached = files
        listener?.also {
            it.invoke(files)
            cached = null
        }
    }
}
