/*
 * Bundles parallel x and y arrays with a separately stored point count.
 */
package com.veltanix.manager.features.phase_monitoring

class SeriesSnapshot(
    val xs: LongArray,
    val ys: DoubleArray,
    val size: Int,
)
