/*
 * Turns SRT text into cues sorted by start time and finds the cue covering a playback position.
 * parseSubtitles normalizes the text, splits it into blocks and hands each to parseBlock, which
 * turns bad blocks into null so they are dropped; cueAt then scans the sorted list from the start.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer.subtitles

/**
 * The cue block separator: one or more blank lines between adjacent SRT blocks.
 */
private val BLOCK_SEPARATOR = Regex("\\n\\s*\\n")

/**
 * The inline span/markup tag stripper applied to SRT cue text.
 */
private val MARKUP = Regex("<[^>]*>")

/**
 * The SRT `HH:MM:SS,mmm --> HH:MM:SS,mmm` timing line. The hours group is optional; both `,` and `.` separators
 * are accepted.
 */
private val TIMING =
    Regex("""^\s*(?:(\d+):)?(\d{1,2}):(\d{2})[.,](\d{1,3})\s+-->\s+(?:(\d+):)?(\d{1,2}):(\d{2})[.,](\d{1,3})""")

/**
 * Parses a SubRip (SRT) document into time-ordered [SubtitleCue]s. Tolerant of CRLF/CR line endings, a leading
 * UTF-8 BOM, cue indices (ignored — cues are kept in time order instead), `MM:SS` or `HH:MM:SS` timings, inline
 * `<i>`/`<b>` markup (stripped), and multi-line cue text. Malformed blocks are skipped rather than failing the whole
 * file.
 */
public fun parseSubtitles(content: String): List<SubtitleCue> {
    // The block separator matches only \n, so CRLF and lone CR are converted first.
    val normalized = content.removePrefix("\uFEFF").replace("\r\n", "\n").replace('\r', '\n')
    // Sorting makes cueAt return the earliest-starting cue when several cues overlap.
    return normalized.split(BLOCK_SEPARATOR).mapNotNull { parseBlock(it) }.sortedBy { it.startMs }
}

/**
 * Parses a single SRT [block] (timing line plus its text lines) into a [SubtitleCue], or `null` if it has no timing
 * line, an unparseable/zero-length timing range, or no text after markup stripping.
 */
private fun parseBlock(block: String): SubtitleCue? {
    val lines = block.lines()
    val timingIndex = lines.indexOfFirst { "-->" in it }
    // A block with no '-->' line gives index -1, so getOrNull yields null and the block is
    // dropped; a line the regex can't match is dropped too.
    val timing = lines.getOrNull(timingIndex)?.let { TIMING.find(it) }?.groupValues ?: return null

    // Missing hours give an empty group, read as 0, and the fraction is right-padded, e.g.
    // 01:02:03,4 → (62·60·1000)+3000+400 = 3723400.
    fun timeMs(first: Int): Long = ((timing[first].toLongOrNull() ?: 0L) * 60 + timing[first + 1].toLong()) * 60 * 1000 +
        (timing[first + 2].toLong() * 1000) + timing[first + 3].padEnd(3, '0').toLong()

    val startMs = timeMs(1)
    val endMs = timeMs(5)
    // Lines before the timing line, such as the cue index, are discarded.
    val text = lines.drop(timingIndex + 1).joinToString("\n") { it.replace(MARKUP, "").trim() }.trim()
    return if (endMs <= startMs || text.isEmpty()) null else SubtitleCue(startMs, endMs, text)
}

/**
 * The first cue active at [timestampMs], or `null` between cues.
 *
 * @param timestampMs The playback position being rendered, in milliseconds from the start of the media timeline.
 */
public fun List<SubtitleCue>.cueAt(timestampMs: Long): SubtitleCue? = firstOrNull { timestampMs in it.startMs until it.endMs }
