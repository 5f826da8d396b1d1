/*
 * Stand-in for the maker's logging library (com.veltanix.logger), which is not served: written from
 * the program's callers. Logger keeps the latest records in memory (read by the log viewer and the
 * crash report), hands each one to [delegate] (the console unless a process sets another), and
 * saves the history to a file in a log folder on demand (at exit and on export).
 */
package com.veltanix.logger

import com.veltanix.logger.loggers.LogSink
import com.veltanix.logger.loggers.PrintOnConsoleLogger
import java.io.File
import java.time.Instant
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

object Logger {
    private const val MAX_HISTORY = 5000
    private val records = ArrayDeque<LogRecord>()
    private var nextId = 0L

    @Volatile
    var delegate: LogSink = PrintOnConsoleLogger

    /** A snapshot of the kept records, oldest first. */
    val history: List<LogRecord>
        get() = synchronized(records) { records.toList() }

    fun info(message: String) = log(LogLevel.INFO, message, null)
    fun warn(message: String) = log(LogLevel.WARNING, message, null)
    fun debug(message: String) = log(LogLevel.DEBUG, message, null)
    fun error(message: String, throwable: Throwable? = null) = log(LogLevel.ERROR, message, throwable)
    fun custom(level: String, message: String) = log(LogLevel.CUSTOM(level), message, null)

    fun clear() = synchronized(records) { records.clear() }

    /**
     * Writes the history to [fileName] in [directory] (created if missing) and to stdout; returns
     * the file.
     */
    fun saveLogsWithAlsoStdOut(
        directory: String,
        fileName: String = "logs-" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss")) + ".txt",
    ): File {
        val text = history.joinToString("\n", postfix = "\n") { it.toLine() }
        val file = File(directory, fileName)
        file.parentFile.mkdirs()
        file.writeText(text)
        print(text)
        return file
    }

    private fun log(level: LogLevel, message: String, throwable: Throwable?) {
        val record = synchronized(records) {
            LogRecord(nextId++, Instant.now(), level, callerTag(), message, throwable).also {
                records.addLast(it)
                if (records.size > MAX_HISTORY) records.removeFirst()
            }
        }
        delegate.log(record)
    }

    // The simple name of the class that called the logger, e.g. "AppUpdateMiddleware".
    private fun callerTag(): String = StackWalker.getInstance().walk { frames ->
        frames.map { it.className }
            .filter { !it.startsWith("com.veltanix.logger.") && !it.startsWith("java.") && !it.startsWith("kotlin.") }
            .findFirst().orElse("")
    }.substringAfterLast('.').substringBefore('$')
}
