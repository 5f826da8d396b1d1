/*
 * Gives Compose text an auto-size rule: start at a given font size and shrink in half-sp steps
 * until the layout no longer overflows, stopping at a lower bound. shrinkToFit builds the rule,
 * and the layout system then calls getFontSize, which tests each trial layout with overflows.
 */
package com.veltanix.manager.ui_components.texts

import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.foundation.text.modifiers.TextAutoSizeLayoutScope
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import kotlin.math.max

private val STEP_SIZE = 0.5.sp

/**
 * Scales text down to fit the available width, but never beyond [minRatio] of [fontSize].
 *
 * @param fontSize the upper bound. The text starts at this size and only shrinks if needed.
 * @param minRatio lower bound as a fraction of [fontSize]. Defaults to 0.70.
 */
fun shrinkToFit(fontSize: TextUnit, minRatio: Float = 0.7f): TextAutoSize {
    return ShrinkToFit(
        minFontSize = fontSize * minRatio,
        maxFontSize = fontSize,
    )
}

private data class ShrinkToFit(
    private val minFontSize: TextUnit,
    private val maxFontSize: TextUnit,
): TextAutoSize {
    override fun TextAutoSizeLayoutScope.getFontSize(
        constraints: Constraints,
        text: AnnotatedString,
    ): TextUnit {
        val stepPx = STEP_SIZE.toPx()
        val minPx = minFontSize.toPx()
        var runningPx = maxFontSize.toPx()

        // Step down from the maximum size until the text fits or the minimum is reached.
        while (runningPx > minPx &&
               performLayout(constraints, text, runningPx.toSp()).overflows(constraints)) {
            // Clamping to minPx makes the last step land exactly on the minimum. For example,
            // 14.sp with ratio 0.7 steps 14, 13.5 … 10.0, then 9.8, and the loop ends there even
            // if the text still overflows.
            runningPx = max(runningPx - stepPx, minPx)
        }
        return runningPx.toSp()
    }
}

/**
 * A layout overflows when lines were cut off, or when its widest unwrapped line is wider than the
 * allowed width.
 */
private fun TextLayoutResult.overflows(constraints: Constraints): Boolean =
    multiParagraph.didExceedMaxLines ||
        multiParagraph.maxIntrinsicWidth > constraints.maxWidth
