/*
 * Derives how a series is displayed: its color, a short summary of how raw samples are transformed
 * and calibrated, and sample text rounded to its decimals with its unit. An explicit hex color is
 * used when it parses; otherwise a hue is hashed from the id, so a given id always maps to the
 * same color.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.ui.graphics.Color

import com.veltanix.manager.features.phase_monitoring.model.RawSlot
import com.veltanix.manager.features.phase_monitoring.model.SeriesDefinition
import com.veltanix.manager.features.phase_monitoring.model.SeriesTransform

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.round

/** Palette of `#rrggbb` series colors. */
val SERIES_PALETTE =
    listOf(
        "#2E86AB",
        "#E4572E",
        "#76B041",
        "#F3A712",
        "#A23B72",
        "#17BEBB",
        "#FF6F59",
        "#8E7DBE",
        "#C5D86D",
        "#F0F0F0",
    )

/**
 * The series color: its explicit `#rrggbb`, else a hue derived from the hash of its id.
 */
fun SeriesDefinition.color(): Color = color?.parseHexColor() ?: colorForId(id)

/**
 * The remainder is taken before abs so the hue stays in 0..359 even for negative hashes. For
 * example, a hash of -725 gives -5, which becomes hue 5.
 */
fun colorForId(id: String): Color = Color.hsl(abs(id.hashCode() % 360).toFloat(), 0.7f, 0.55f)

fun String.parseHexColor(): Color? {
    val hex = removePrefix("#")
    if (hex.length != 6) {
        return null
    }
    val value = hex.toLongOrNull(16) ?: return null
    // The six digits fill the RGB bits and the alpha byte is forced to opaque, so 336699 becomes
    // 0xFF336699.
    return Color(0xFF000000L or value)
}

/**
 * Compact transform summary for the series list, e.g. `delta, x 2.0`. The summary reads
 * raw source, then transform, then calibration.
 */
fun SeriesDefinition.transformSummary(): String {
    val transformText =
        when (val t = transform) {
            // Raw yields empty text, which the blank filter below drops from the summary.
            SeriesTransform.Raw -> ""
            SeriesTransform.Delta -> "delta"
            SeriesTransform.Interval -> "interval"
            is SeriesTransform.Ewma -> "ewma alpha ${t.alpha}"
            is SeriesTransform.Rate -> "rate over ${t.windowMs.windowText()}"
            is SeriesTransform.Mean -> "mean over ${t.windowMs.windowText()}"
            is SeriesTransform.Min -> "min over ${t.windowMs.windowText()}"
            is SeriesTransform.Max -> "max over ${t.windowMs.windowText()}"
            is SeriesTransform.StdDev -> "stdev over ${t.windowMs.windowText()}"
            is SeriesTransform.Quantile -> "p${quantileText(t.quantile)} over ${t.windowMs.windowText()}"
            is SeriesTransform.CountAbove -> "count > ${t.threshold} per ${t.windowMs.windowText()}"
            is SeriesTransform.CountBelow -> "count < ${t.threshold} per ${t.windowMs.windowText()}"
            is SeriesTransform.CountChanges -> "changes per ${t.windowMs.windowText()}"
            is SeriesTransform.Count -> "samples per ${t.windowMs.windowText()}"
        }
    val calibrateText =
        when {
            // A scale of 1.0 and an offset of 0.0 mean no calibration, and scale 2.0 with offset
            // 0.5 reads x 2.0 + 0.5.
            scale != 1.0 && offset != 0.0 -> "x $scale + $offset"
            scale != 1.0 -> "x $scale"
            offset != 0.0 -> "+ $offset"
            else -> ""
        }
    // Null or blank parts are dropped before joining, so an uncalibrated Raw series with no raw
    // slot yields an empty string.
    return listOfNotNull(
        raw?.describe(),
        transformText.takeIf { it.isNotBlank() },
        calibrateText.takeIf { it.isNotBlank() },
    ).joinToString(", ")
}

/** A window length as text in whole seconds when possible: `2 s`, `1500 ms`. */
private fun Long.windowText(): String = if (this % 1000 == 0L) "${this / 1000} s" else "$this ms"

/** A quantile as text: `0.5` becomes `50`. */
private fun quantileText(quantile: Double): String {
    val percent = quantile * 100.0
    // Whole percentages print without a fraction, while other values keep the full double text, so
    // 0.125 gives 12.5.
    return if (percent == round(percent)) {
        percent.toLong().toString()
    } else {
        percent.toString()
    }
}

/**
 * A sample as text rounded to the series' decimals, with its unit appended when set.
 * Non-finite values are returned as they are.
 */
fun SeriesDefinition.format(value: Double): String {
    if (!value.isFinite()) {
        return value.toString()
    }
    // Decimals are clamped to 0..6 for rounding only, and round rounds halves to even, so 2.5 at
    // zero decimals becomes 2.
    val scale = 10.0.pow(decimals.coerceIn(0, 6).toDouble())
    val rounded = round(value * scale) / scale
    // Zero or negative decimals print as an integer; otherwise the rounded double's own text is
    // used, so 3.14159 at two decimals gives 3.14.
    val text = if (decimals <= 0) rounded.toLong().toString() else rounded.toString()
    return if (unit.isBlank()) text else "$text $unit"
}
