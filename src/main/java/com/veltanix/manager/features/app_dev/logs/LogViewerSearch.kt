/*
 * Search, filtering and single-line rendering for the log viewer. A query is compiled once into a
 * matcher, and filterLogs keeps the records whose level passes the filter and whose message, tag
 * or level name matches. highlightRanges turns matches in the tag and message into positions
 * within the string displayText builds, so it relies on the exact header layout from headerText.
 * The clipboard helpers add the stack trace after the display line.
 */
package com.veltanix.manager.features.app_dev.logs

import com.veltanix.logger.LogRecord
import java.time.ZoneId
import java.time.format.DateTimeFormatter

// Formats a timestamp as local wall-clock time (HH:mm:ss.SSS).
private val LOG_TIME_FORMAT: DateTimeFormatter =
    DateTimeFormatter.ofPattern("HH:mm:ss.SSS").withZone(ZoneId.systemDefault())

/** Compiles the query into a matcher. An empty query matches every record. */
fun LogQuery.compile(): LogMatcher = when {
    // An empty query returns MatchAll before the regex flag is looked at.
    text.isEmpty() -> LogMatcher.MatchAll
    // A pattern that fails to compile gives Invalid instead of an exception.
    regex -> runCatching {
        // When the query is case-sensitive, the option set is empty.
        Regex(text, setOfNotNull(if (caseSensitive) null else RegexOption.IGNORE_CASE))
    }.fold(
        onSuccess = { LogMatcher.RegexMatcher(it) },
        onFailure = { LogMatcher.Invalid },
    )
    else -> LogMatcher.Substring(text, ignoreCase = !caseSensitive)
}

/** Per-level totals for the given records. */
fun levelCounts(logs: List<LogRecord>): Map<LogLevelFilter, Int> =
    LogLevelFilter.entries.associateWith { filter -> logs.count { filter.accepts(it.level) } }

/** Whether [this] record matches [matcher]; the tag and level are searched as well as the body. */
fun LogRecord.matches(matcher: LogMatcher): Boolean =
    matcher.matches(message) || matcher.matches(tag) || matcher.matches(level.name)

/** Filters the buffer by [levelFilter] and [matcher], preserving log order. */
fun filterLogs(
    logs: List<LogRecord>,
    levelFilter: LogLevelFilter,
    matcher: LogMatcher,
): List<LogRecord> {
    // filter keeps the original order of the list.
    return logs.filter { levelFilter.accepts(it.level) && it.matches(matcher) }
}

/** The text drawn before the message: `[HH:mm:ss.SSS][LEVEL][tag] `. */
fun LogRecord.headerText(): String = "[${LOG_TIME_FORMAT.format(timestamp)}][${level.name}][$tag] "

/** The complete single-line rendering: header followed by the message. */
fun LogRecord.displayText(): String = headerText() + message

/**
 * Highlight ranges into [displayText] for [matcher]. Matches inside the tag are offset past the
 * time and level prefix; matches inside the message are offset past the whole header.
 */
fun LogRecord.highlightRanges(matcher: LogMatcher): List<IntRange> {
    val header = headerText()
    // The header ends with the tag followed by "] ". For tag "net" and header
    // "[12:00:00.000][INFO][net] " (26 characters), the offset is 26 - 2 - 3 = 21, which is the
    // index of 'n'.
    val tagOffset = header.length - 2 - tag.length
    val tagRanges = matcher.ranges(tag).map { it.shift(tagOffset) }
    // Message matches start right after the full header, including its trailing space.
    val messageRanges = matcher.ranges(message).map { it.shift(header.length) }
    return tagRanges + messageRanges
}

/**
 * Both ends of the inclusive range move by the same offset.
 */
private fun IntRange.shift(offset: Int) = IntRange(first + offset, last + offset)

/** The display line, followed by the throwable's stack trace when present. */
fun LogRecord.toClipboardText(): String {
    val throwable = throwable ?: return displayText()
    // trimEnd drops the trailing newline of the trace, so joined blocks do not get blank lines
    // between them.
    return displayText() + "\n" + throwable.stackTraceToString().trimEnd()
}

/** Clipboard rendering for a group of records, one record per block, separated by newlines. */
fun List<LogRecord>.toClipboardText(): String =
    joinToString("\n") { it.toClipboardText() }
