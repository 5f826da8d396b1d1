/*
 * Lists the selectable value transforms, each with a display label and flags that say which
 * parameters it needs.
 */
package com.veltanix.manager.features.phase_monitoring.ui

/**
 * Flags default to false, so Raw, Delta and Interval need none. Every windowed kind sets
 * takesWindow, Quantile also needs a quantile, and CountAbove and CountBelow need a threshold.
 */
enum class TransformKind(
    val label: String,
    val takesWindow: Boolean = false,
    val takesQuantile: Boolean = false,
    val takesThreshold: Boolean = false,
    val takesAlpha: Boolean = false,
) {
    Raw("Value"),
    Delta("Change since previous"),
    Interval("Time since previous"),
    Ewma("Smoothed (EWMA)", takesAlpha = true),
    Rate("Counter rate /s", takesWindow = true),
    Mean("Mean", takesWindow = true),
    Min("Min", takesWindow = true),
    Max("Max", takesWindow = true),
    StdDev("Std deviation", takesWindow = true),
    Quantile("Percentile", takesWindow = true, takesQuantile = true),
    CountAbove("Count above", takesWindow = true, takesThreshold = true),
    CountBelow("Count below", takesWindow = true, takesThreshold = true),
    CountChanges("Count changes", takesWindow = true),
    Count("Count samples", takesWindow = true),
}
