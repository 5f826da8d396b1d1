/*
 * Describes what a capture source is given: identity and timing values, a stopped flag, ways to
 * publish parsed or raw samples, a tick, and a way to report failure. Timestamps share the
 * monotonic nanosecond clock of originNs.
 */
package com.veltanix.manager.features.phase_monitoring.engine

/**
 * What a running source sees of the pipeline: publishing samples, plus lifecycle state. Capture
 * threads should check [isStopped] before publishing.
 */
interface SourceOutput {
    val sourceId: String
    /** Key of the device endpoint the source reads. */
    val deviceKey: String
    /** Session origin as a monotonic nanosecond timestamp. */
    val originNs: Long
    /** True once the source should stop publishing. */
    val isStopped: Boolean

    /** Publish a sample [value] of [fieldId] taken at [tNs]. */
    fun publish(fieldId: String, tNs: Long, value: Double)

    /** Publish the first [length] bytes of a raw [report] received at [tNs]. */
    fun publishRaw(tNs: Long, report: ByteArray, length: Int)

    /** Periodic tick at [tNs]. */
    fun tick(tNs: Long)

    /** Report a terminal source error. */
    fun fail(reason: String)
}
