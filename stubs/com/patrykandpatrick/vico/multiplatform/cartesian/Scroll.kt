/*
 * Stand-in for the Vico 2.x chart library's multiplatform module (not served here), written from
 * the calls in features/phase_monitoring/ui: only the members called there. Horizontal scroll and zoom of a chart.
 * The scroll value is in pixels from the start of the content; the zoom is how many times wider than
 * the visible area the whole x range is drawn (1 shows all of it).
 */
package com.patrykandpatrick.vico.multiplatform.cartesian

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.spring
import androidx.compose.foundation.MutatorMutex
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

/** Where the content lies: its x range and its drawn width against the visible width, in pixels. */
internal data class ScrollGeometry(
    val minX: Double,
    val maxX: Double,
    val contentWidth: Float,
    val viewportWidth: Float,
) {
    val maxScroll: Float get() = (contentWidth - viewportWidth).coerceAtLeast(0f)

    fun xToPixels(x: Double): Float =
        if (maxX > minX) ((x - minX) / (maxX - minX) * contentWidth).toFloat() else 0f

    fun pixelsToX(pixels: Float): Double =
        if (contentWidth > 0f) minX + pixels / contentWidth * (maxX - minX) else minX
}

sealed interface Scroll {
    abstract class Absolute internal constructor() : Scroll {
        /** The scroll value this target stands for. */
        internal abstract fun target(geometry: ScrollGeometry): Float

        /** The end of the content. */
        object End : Absolute() {
            override fun target(geometry: ScrollGeometry) = geometry.maxScroll
        }

        companion object {
            /** Puts [x] at [bias] of the visible width (0 = left edge, 1 = right edge). */
            fun x(x: Number, bias: Float = 0.5f): Absolute = object : Absolute() {
                override fun target(geometry: ScrollGeometry) =
                    geometry.xToPixels(x.toDouble()) - bias * geometry.viewportWidth
            }

            fun pixels(value: Float): Absolute = object : Absolute() {
                override fun target(geometry: ScrollGeometry) = value
            }
        }
    }
}

enum class AutoScrollCondition { Never, OnModelGrowth }

class VicoScrollState internal constructor(private var initialScroll: Scroll.Absolute?) {
    internal var autoScrollCondition = AutoScrollCondition.Never
    internal var autoScrollAnimationSpec: AnimationSpec<Float> = spring()
    private val mutex = MutatorMutex()
    private var geometry: ScrollGeometry? = null

    var value by mutableFloatStateOf(0f)
        private set

    suspend fun scroll(scroll: Scroll.Absolute) = mutex.mutate {
        geometry?.let { value = scroll.target(it).coerceIn(0f, it.maxScroll) }
    }

    suspend fun animateScroll(scroll: Scroll.Absolute, animationSpec: AnimationSpec<Float> = spring()) =
        mutex.mutate {
            val geometry = geometry ?: return@mutate
            val target = scroll.target(geometry).coerceIn(0f, geometry.maxScroll)
            animate(value, target, animationSpec = animationSpec) { current, _ -> value = current }
        }

    /** A drag by [delta] pixels, unless a scroll is running. */
    internal fun dragBy(delta: Float) {
        val geometry = geometry ?: return
        mutex.tryMutate { value = (value + delta).coerceIn(0f, geometry.maxScroll) }
    }

    /**
     * Takes the chart's new geometry. The first one applies the initial scroll; a wider x range
     * scrolls to the end when auto-scroll is on; otherwise the x at the middle stays there.
     */
    internal suspend fun update(new: ScrollGeometry) {
        val old = geometry
        geometry = new
        val initial = initialScroll
        when {
            initial != null -> { initialScroll = null; scroll(initial) }
            old != null && new.maxX > old.maxX && autoScrollCondition == AutoScrollCondition.OnModelGrowth ->
                animateScroll(Scroll.Absolute.End, autoScrollAnimationSpec)
            old != null -> scroll(Scroll.Absolute.x(old.pixelsToX(value + old.viewportWidth / 2)))
        }
    }
}

@Composable
fun rememberVicoScrollState(
    initialScroll: Scroll.Absolute,
    autoScrollAnimationSpec: AnimationSpec<Float>,
    autoScrollCondition: AutoScrollCondition,
): VicoScrollState = remember { VicoScrollState(initialScroll) }.also {
    it.autoScrollCondition = autoScrollCondition
    it.autoScrollAnimationSpec = autoScrollAnimationSpec
}

class Zoom private constructor(internal val factor: Float) {
    companion object {
        fun fixed(factor: Float) = Zoom(factor)
    }
}

class VicoZoomState internal constructor() {
    var value by mutableFloatStateOf(1f)
        private set

    suspend fun zoom(zoom: Zoom) {
        zoomTo(zoom.factor)
    }

    internal fun zoomTo(factor: Float) {
        value = factor.coerceIn(1f, MAX_ZOOM)
    }

    private companion object {
        const val MAX_ZOOM = 1000f
    }
}

@Composable
fun rememberVicoZoomState(): VicoZoomState = remember { VicoZoomState() }
