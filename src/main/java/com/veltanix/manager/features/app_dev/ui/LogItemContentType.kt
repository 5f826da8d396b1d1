/*
 * Turns a per-record content-type function into an index-based one by looking up items[index]
 * first, so an index outside items throws.
 */
package com.veltanix.manager.features.app_dev.ui

import com.veltanix.logger.LogRecord

private class LogItemContentType(
    private val contentType: (LogRecord) -> Any?,
    private val items: List<LogRecord>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
