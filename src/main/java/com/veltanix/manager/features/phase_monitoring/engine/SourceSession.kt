/*
 * Routes a source's output into recorders. Decoded values go by field id through `byField`, raw
 * reports are decoded per declared slot, and ticks reach every recorder through `all`. A swappable
 * preview tap gets the same samples and ticks alongside them, and `stopped` is the only other
 * state.
 */
package com.veltanix.manager.features.phase_monitoring.engine

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * The per-source output context handed to a [Source]. [Source]
 * implementations publish through it.
 *
 * - [publish] fans a decoded value to every [SeriesRecorder] bound to
 *   `fieldId`.
 * - [publishRaw] hands the raw report to every declared [RawRecorder];
 *   each decodes its own slot.
 * - [tick] advances every recorder's time-based state.
 *
 * ## Preview injection
 *
 * [preview] is an optional, swappable additive channel. When set,
 * [publish] feeds its recorder for a matching `fieldId`, [publishRaw]
 * decodes its `rawSlot` every frame, and [tick] ticks its recorder.
 */
internal class SourceSession(
    override val sourceId: String,
    override val originNs: Long,
    recorders: List<SeriesRecorder>,
    private val rawRecorders: List<RawRecorder>,
    /** Failure path — see [SourceOutput.fail]. */
    private val onFailure: (String) -> Unit,
    /** Identity key of the device this context drives. See
     *  [SourceOutput.deviceKey]. */
    override val deviceKey: String,
) : SourceOutput {

    /**
     * `groupBy` keeps duplicates, so two recorders with the same field id both get every sample,
     * in list order; an unknown field id finds no entry and feeds nothing.
     */
    private val byField: Map<String, List<SeriesRecorder>> =
        recorders.groupBy { it.definition.fieldId }
    /**
     * Raw recorders' inner recorders are added so `tick` reaches them too. For example, 2 series
     * recorders plus 1 raw recorder gives 3 `onTick` calls per tick.
     */
    private val all: List<SeriesRecorder> =
        recorders + rawRecorders.map { it.recorder }
    /**
     * Atomic, so a `stop` on one thread is seen by `isStopped` readers on another.
     */
    private val stopped = AtomicBoolean(false)

    /** Late-bound live-stream tap — see the class doc's "Preview
     *  injection" section. The source's `publish`/`publishRaw`/`tick`
     *  read it lock-free each call. */
    val preview = AtomicReference<PreviewTap?>(null)

    override val isStopped: Boolean get() = stopped.get()

    fun stop() {
        stopped.set(true)
    }

    override fun publish(fieldId: String, tNs: Long, value: Double) {
        byField[fieldId]?.forEach { it.onSample(tNs, value) }
        // Also feed the preview tap when its field matches this one.
        preview.get()?.takeIf { it.fieldId == fieldId }?.recorder?.onSample(tNs, value)
    }

    override fun publishRaw(tNs: Long, report: ByteArray, length: Int) {
        // Fan out to every declared recorder. `decodeRawSlot` returns
        // `null` when the frame doesn't carry the declared slot; such
        // frames are skipped.
        rawRecorders.forEach { rec ->
            decodeRawSlot(report, length, rec.slot)?.let {
                // Each raw recorder decodes independently, so two recorders on the same slot
                // decode the frame twice.
                rec.recorder.onSample(tNs, it)
            }
        }
        // Same fan-out for the preview tap, with the same
        // skip-when-not-decodable semantics.
        preview.get()?.let { tap ->
            tap.rawSlot?.let { slot ->
                decodeRawSlot(report, length, slot)?.let { tap.recorder.onSample(tNs, it) }
            }
        }
    }

    override fun tick(tNs: Long) {
        all.forEach { it.onTick(tNs) }
        // The preview recorder is ticked after all declared recorders, whether or not its field or
        // slot ever matched.
        preview.get()?.recorder?.onTick(tNs)
    }

    override fun fail(reason: String) {
        // Only forwards the reason; it does not set `stopped`.
        onFailure(reason)
    }
}
