/*
 * Covers the developer log viewer: filterLogs with a LogLevelFilter and a compiled LogQuery,
 * levelCounts, highlightRanges measured against displayText, and the LogsSection composable. A
 * LogQuery is compiled once into a LogMatcher that both filtering and highlighting take, and an
 * invalid regex compiles to LogMatcher.Invalid, which leaves only the level filter in effect. The
 * Compose test fills the shared Logger, scrolls away from the newest lines, and expects new
 * records to be held behind a "Jump to bottom" control until it is clicked.
 */
package com.veltanix.manager.features.app_dev.logs

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.runComposeUiTest
import com.veltanix.logger.LogLevel
import com.veltanix.logger.LogRecord
import com.veltanix.logger.Logger
import com.veltanix.manager.features.app_dev.ui.LogsSection
import java.time.Instant
import kotlin.test.Test
import kotlin.test.assertEquals

class LogViewerSearchTest {
    private fun record(id: Long, level: LogLevel, tag: String, message: String) =
        LogRecord(id, Instant.EPOCH, level, tag, message, null)

    /**
     * Four records: three mention "device" in mixed case, two are ERROR, one WARNING and one INFO,
     * so each query below picks a different set.
     */
    private val logs = listOf(
        record(0, LogLevel.INFO, "Usb", "device attached"),
        record(1, LogLevel.WARNING, "Usb", "Device slow"),
        record(2, LogLevel.ERROR, "Net", "device lost"),
        record(3, LogLevel.ERROR, "Update", "feed down"),
    )

    private fun ids(level: LogLevelFilter, query: LogQuery) = filterLogs(logs, level, query.compile()).map { it.id }

    @Test
    fun `the level filter and the search keep only the matching records, in log order`() {
        // The default search ignores case, so "device" matches records 0, 1 and 2 but not "feed
        // down".
        assertEquals(listOf(0L, 1L, 2L), ids(LogLevelFilter.ALL, LogQuery("device")))
        assertEquals(listOf(2L, 3L), ids(LogLevelFilter.ERROR, LogQuery()))
        // Case sensitive: only record 1 has the capital "Device".
        assertEquals(listOf(1L), ids(LogLevelFilter.ALL, LogQuery("Device", caseSensitive = true)))
        // The tag and the level name are searched too.
        assertEquals(listOf(2L), ids(LogLevelFilter.ALL, LogQuery("net")))
        assertEquals(listOf(1L), ids(LogLevelFilter.ALL, LogQuery("warning")))
        // Anchored regex: only messages that are exactly "device attached" or "device lost" match,
        // so records 0 and 2 and not "Device slow".
        assertEquals(listOf(0L, 2L), ids(LogLevelFilter.ALL, LogQuery("^device (attached|lost)$", regex = true)))
    }

    @Test
    fun `a bad regex keeps every record of the level, and counts ignore the search`() {
        assertEquals(LogMatcher.Invalid, LogQuery("(", regex = true).compile())
        // With the WARN filter and the invalid pattern, the one WARNING record remains.
        assertEquals(listOf(1L), ids(LogLevelFilter.WARN, LogQuery("(", regex = true)))
        // Each filter counts a single level, not that level and the ones above it: WARN counts 1
        // and INFO 1, although there are two ERROR records.
        assertEquals(mapOf(LogLevelFilter.ALL to 4, LogLevelFilter.ERROR to 2, LogLevelFilter.WARN to 1, LogLevelFilter.INFO to 1, LogLevelFilter.DEBUG to 0), levelCounts(logs))
    }

    @Test
    fun `highlights point into the displayed line, in the tag and the message`() {
        val log = logs[1]
        val text = log.displayText()
        // The uppercase "S" finds lowercase letters because the default query ignores case.
        val ranges = log.highlightRanges(LogQuery("S").compile())
        assertEquals(listOf("s", "s"), ranges.map { text.substring(it) })
        // Expected starts: two characters past the "[" of "[Usb]", which is its "s", and the start
        // of "slow", the only "s" in "Device slow".
        assertEquals(listOf(text.indexOf("[Usb]") + 2, text.indexOf("slow")), ranges.map { it.first })
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `scrolled away from the newest records, the viewer holds new ones and applies them back at the bottom`() = runComposeUiTest {
        // Logger is shared, so it is cleared first to start from these 60 lines.
        Logger.clear()
        repeat(60) { Logger.info("line $it") }
        setContent { LogsSection() }
        // While the list is at the bottom, no jump control is shown.
        onNodeWithContentDescription("Jump to bottom").assertDoesNotExist()

        // Scrolling to index 40 moves the newest records out of view.
        onNode(hasScrollToIndexAction()).performScrollToIndex(40)
        Logger.info("the newest line")
        // Advancing the test clock gives the viewer time to receive the new record.
        mainClock.advanceTimeBy(2_000)
        // The pill counts the held records ("1 new"; more if something else logs meanwhile).
        onNodeWithContentDescription("Jump to bottom").assert(hasText(" new", substring = true))

        onNodeWithContentDescription("Jump to bottom").performClick()
        mainClock.advanceTimeBy(2_000)
        // After the jump, the held record is shown and the control is gone.
        onNodeWithText("the newest line", substring = true).assertExists()
        onNodeWithContentDescription("Jump to bottom").assertDoesNotExist()
    }
}
