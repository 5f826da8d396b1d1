/*
 * Covers SeriesRing's fixed-capacity eviction and snapshot order, and SeriesStore.reset replacing
 * the recorded series while counting writes.
 */
package com.veltanix.manager.features.phase_monitoring

import com.veltanix.manager.features.phase_monitoring.engine.SeriesRing
import com.veltanix.manager.features.phase_monitoring.engine.SeriesStore
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertNull

class SeriesStoreTest {
    @Test
    fun `a full ring drops its oldest points and snapshots stay oldest first`() {
        // Five appends with x from 10 to 50 go into a ring that holds three, so only x 30, 40 and
        // 50 remain, oldest first.
        val ring = SeriesRing(3)
        (1L..5L).forEach { ring.append(it * 10, it.toDouble()) }
        val snapshot = ring.snapshot()
        assertContentEquals(longArrayOf(30, 40, 50), snapshot.xs)
        assertContentEquals(doubleArrayOf(3.0, 4.0, 5.0), snapshot.ys)
        // last() returns the newest point, not the oldest one kept.
        assertEquals(SeriesPoint(50, 5.0), ring.last())
    }

    @Test
    fun `reset replaces the recorded series and counts writes`() {
        val store = SeriesStore()
        store.reset(listOf("a"))
        store.sink("a").append(0, 1.5)
        // The second reset discards series a and its point, so a's snapshot becomes null while the
        // new series b has size 0.
        store.reset(listOf("b"))
        assertEquals(setOf("b"), store.seriesIds())
        assertNull(store.snapshot("a"))
        assertEquals(0, store.snapshot("b")?.size)
        // The reset, the append and the second reset give writeCount 3, so each of the three calls
        // is counted.
        assertEquals(3L, store.writeCount)
    }
}
