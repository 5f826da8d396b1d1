/*
 * Stand-in for the maker's logging library (com.veltanix.logger), which is not served: written from
 * the program's callers. The longest a record's message may be shown; null is no limit.
 */
package com.veltanix.logger.loggers

import com.veltanix.logger.LogRecord

interface MessageClipPolicy {
    fun maxLength(record: LogRecord): Int?
}
