/*
 * Decides which log entries the search box keeps and where their matches get highlighted. The two
 * fallbacks, MatchAll and Invalid, keep every entry and highlight nothing. The regex and
 * plain-text variants return non-overlapping, non-empty ranges for the highlighter.
 */
package com.veltanix.manager.features.app_dev.logs

/**
 * An entry predicate, resolved from the search box. [ranges] feeds match
 * highlighting and skips empty matches: a regex such as `a*` yields zero-width
 * matches in any string, and a zero-width range does not belong to a highlighter.
 */
sealed interface LogMatcher {
    fun matches(text: String): Boolean
    fun ranges(text: String): List<IntRange>

    data object MatchAll : LogMatcher {
        override fun matches(text: String) = true
        override fun ranges(text: String) = emptyList<IntRange>()
    }

    /** A bad regex matches everything rather than hiding the whole list. */
    data object Invalid : LogMatcher {
        override fun matches(text: String) = true
        override fun ranges(text: String) = emptyList<IntRange>()
    }

    class RegexMatcher(private val regex: Regex) : LogMatcher {
        /**
         * The regex can match anywhere in the entry, not just across the whole line.
         */
        override fun matches(text: String) = regex.containsMatchIn(text)
        override fun ranges(text: String) =
            regex.findAll(text).map { it.range }.filterNot { it.isEmpty() }.toList()
    }

    class Substring(private val needle: String, private val ignoreCase: Boolean) : LogMatcher {
        override fun matches(text: String) = text.contains(needle, ignoreCase)
        override fun ranges(text: String): List<IntRange> {
            val out = mutableListOf<IntRange>()
            // An empty needle would match at the same index forever.
            if (needle.isEmpty()) return out
            var from = 0
            while (true) {
                // The search resumes past the previous hit, so matches never overlap: needle "aa"
                // in "aaaa" yields 0..1 and 2..3.
                val at = text.indexOf(needle, from, ignoreCase)
                if (at < 0) break
                // The range built with until ends at at + length - 1, which is inclusive in the
                // same way as a Regex match range.
                out += at until at + needle.length
                from = at + needle.length
            }
            return out
        }
    }
}
