/*
 * Splits the first size samples of a snapshot into equal index columns and keeps the extremes of
 * each column in their original order.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import com.veltanix.manager.features.phase_monitoring.SeriesSnapshot

/** Plotting data for a series: returns the raw points when the series fits in the budget, and otherwise a min-max
 *  envelope — each column keeps the lowest and highest sample — holding at most [maxPoints] points in index order. */
internal fun decimateMinMax(snapshot: SeriesSnapshot, maxPoints: Int): ChartPoints {
    val size = snapshot.size
    // A budget under two cannot hold a min and max pair, so such series pass through unchanged.
    if (size <= maxPoints || maxPoints < 2) return ChartPoints(snapshot.xs.take(size), snapshot.ys.take(size))
    // Each column gives at most two points, so an odd budget leaves one slot unused; e.g. a budget
    // of 7 gives 3 columns.
    val columns = maxPoints / 2
    val xs = ArrayList<Long>(maxPoints)
    val ys = ArrayList<Double>(maxPoints)
    for (c in 0 until columns) {
        // Long arithmetic keeps c * size from overflowing; e.g. size 10 with 3 columns gives the
        // ranges 0-3, 3-6 and 6-10.
        val from = (c.toLong() * size / columns).toInt()
        val to = (((c + 1).toLong() * size / columns)).toInt()
        if (from >= to) continue
        var minAt = from
        var maxAt = from
        for (k in from until to) {
            if (snapshot.ys[k] < snapshot.ys[minAt]) minAt = k
            if (snapshot.ys[k] > snapshot.ys[maxAt]) maxAt = k
        }
        // The earlier index goes first so x stays in order, and a flat column adds only one point.
        val first = minOf(minAt, maxAt)
        val second = maxOf(minAt, maxAt)
        xs.add(snapshot.xs[first]); ys.add(snapshot.ys[first])
        if (second != first) { xs.add(snapshot.xs[second]); ys.add(snapshot.ys[second]) }
    }
    return ChartPoints(xs, ys)
}
