/*
 * parseSubtitles reads SRT text and cueAt finds the cue that covers a playback position in
 * milliseconds.
 */
package com.veltanix.manager.features.phase_onboarding

import com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer.subtitles.cueAt
import com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer.subtitles.parseSubtitles
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class SubtitlesTest {
    @Test
    fun `srt cues are parsed in time order and found by position`() {
        // The text starts with a byte-order mark, uses CRLF line ends, wraps one cue in italic
        // tags and ends with a block that has no timing. It also places block 2 first. Only two
        // cues come back, so the broken block is dropped.
        val srt = "\uFEFF2\r\n00:05,000 --> 00:06,500\r\n<i>Second</i>\r\n\r\n1\r\n01:02:03,4 --> 01:02:04,0\r\nFirst\r\n\r\nbroken block\r\n"
        val cues = parseSubtitles(srt)
        // 00:05,000 has no hours and reads as 5000 ms. 01:02:03,4 is 3,723,000 ms plus 400, so a
        // single fractional digit means 400 ms. The result is in time order, not in the order of
        // the block numbers.
        assertEquals(listOf(5_000L, 3_723_400L), cues.map { it.startMs })
        // 6000 lies between 5000 and 6500, and the italic tags have been stripped from the text.
        assertEquals("Second", cues.cueAt(6_000)?.text)
        // The end time is exclusive, so position 6500 finds no cue.
        assertNull(cues.cueAt(6_500))
    }
}
