/*
 * Models the ways to derive a plot series from a numeric stream as a closed, serializable
 * hierarchy: stateless variants, an exponentially weighted average, and window-based aggregates
 * that share a millisecond window length.
 */
package com.veltanix.manager.features.phase_monitoring.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Describes how a plot series is derived from a numeric data stream.
 */
@Serializable
sealed interface SeriesTransform {

    /**
     * Each SerialName is the type tag used in polymorphic serialization, so renaming one stops
     * saved configurations from decoding.
     */
    @Serializable
    @SerialName("raw")
    data object Raw : SeriesTransform

    @Serializable
    @SerialName("delta")
    data object Delta : SeriesTransform

    @Serializable
    @SerialName("interval")
    data object Interval : SeriesTransform

    /**
     * Because alpha has a default, decoding accepts input that omits it.
     */
    @Serializable
    @SerialName("ewma")
    data class Ewma(val alpha: Double = 0.1) : SeriesTransform

    /** Transforms parameterised by a time window given in milliseconds. */
    @Serializable
    sealed interface WindowTransform : SeriesTransform {
        /**
         * Every window variant exposes this, so callers can read the window length without
         * matching the concrete type; all variants default it to 1_000 ms, one second.
         */
        val windowMs: Long
    }

    @Serializable
    @SerialName("rate")
    data class Rate(override val windowMs: Long = 1_000L) : WindowTransform

    @Serializable
    @SerialName("mean")
    data class Mean(override val windowMs: Long = 1_000L) : WindowTransform

    @Serializable
    @SerialName("min")
    data class Min(override val windowMs: Long = 1_000L) : WindowTransform

    @Serializable
    @SerialName("max")
    data class Max(override val windowMs: Long = 1_000L) : WindowTransform

    @Serializable
    @SerialName("stdev")
    data class StdDev(override val windowMs: Long = 1_000L) : WindowTransform

    /**
     * By default this is the 0.99 quantile over one second.
     */
    @Serializable
    @SerialName("quantile")
    data class Quantile(val quantile: Double = 0.99, override val windowMs: Long = 1_000L) : WindowTransform

    /**
     * The threshold has no default, so it must be given both when constructing and when decoding.
     */
    @Serializable
    @SerialName("countAbove")
    data class CountAbove(val threshold: Double, override val windowMs: Long = 1_000L) : WindowTransform

    @Serializable
    @SerialName("countBelow")
    data class CountBelow(val threshold: Double, override val windowMs: Long = 1_000L) : WindowTransform

    @Serializable
    @SerialName("countChanges")
    data class CountChanges(override val windowMs: Long = 1_000L) : WindowTransform

    @Serializable
    @SerialName("count")
    data class Count(override val windowMs: Long = 1_000L) : WindowTransform
}
