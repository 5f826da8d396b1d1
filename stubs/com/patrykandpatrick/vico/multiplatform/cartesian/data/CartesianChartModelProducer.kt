/*
 * Stand-in for the Vico 2.x chart library's multiplatform module (not served here), written from
 * the calls in features/phase_monitoring/ui: only the members called there. The model producer: each transaction replaces the
 * chart's model (line layers of x/y series, plus extras), which the chart host draws.
 */
package com.patrykandpatrick.vico.multiplatform.cartesian.data

import com.patrykandpatrick.vico.multiplatform.common.data.ExtraStore
import com.patrykandpatrick.vico.multiplatform.common.data.MutableExtraStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class CartesianChartModelProducer {
    private val model = MutableStateFlow<CartesianChartModel?>(null)
    internal val models: StateFlow<CartesianChartModel?> get() = model

    suspend fun runTransaction(block: Transaction.() -> Unit) {
        val transaction = Transaction().apply(block)
        model.value = CartesianChartModel(transaction.layers.toList(), transaction.extraStore)
    }

    class Transaction internal constructor() {
        internal val layers = mutableListOf<List<List<Point>>>()
        internal val extraStore = MutableExtraStore()

        fun extras(block: (MutableExtraStore) -> Unit) = block(extraStore)
    }
}

/** Adds one line layer; each [SeriesScope.series] call inside adds one line to it. */
fun CartesianChartModelProducer.Transaction.lineSeries(block: SeriesScope.() -> Unit) {
    layers += SeriesScope().apply(block).series
}

class SeriesScope internal constructor() {
    internal val series = mutableListOf<List<Point>>()

    fun series(x: Collection<Number>, y: Collection<Number>) {
        require(x.size == y.size) { "x and y differ in size: ${x.size} and ${y.size}" }
        series += x.zip(y) { px, py -> Point(px.toDouble(), py.toDouble()) }
    }
}

internal class Point(val x: Double, val y: Double)

/** [layers] hold series of points, in the order the transaction added them. */
internal class CartesianChartModel(val layers: List<List<List<Point>>>, val extraStore: ExtraStore) {
    private val points = layers.flatten().flatten()
    val isEmpty = points.isEmpty()
    val minX = points.minOfOrNull { it.x } ?: 0.0
    val maxX = points.maxOfOrNull { it.x } ?: 0.0
    val pointCount = points.size

    /** The smallest gap between neighbouring x values of a series; 1 when there is none. */
    val xStep: Double = layers.flatten()
        .flatMap { series -> series.zipWithNext { a, b -> kotlin.math.abs(b.x - a.x) } }
        .filter { it > 0.0 }.minOrNull() ?: 1.0
}

/** Turns a layer's smallest and largest y into the y range its axis shows. */
fun interface CartesianLayerRangeProvider {
    fun yRange(minY: Double, maxY: Double): ClosedFloatingPointRange<Double>

    companion object {
        /** The data's own range, widened by one each way when all values are equal. */
        fun auto(): CartesianLayerRangeProvider =
            CartesianLayerRangeProvider { min, max -> if (min < max) min..max else (min - 1)..(max + 1) }
    }
}
