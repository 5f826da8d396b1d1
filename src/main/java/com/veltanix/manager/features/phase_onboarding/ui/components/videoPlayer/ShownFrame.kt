/*
 * Owns the displayed frame, the paint and a lazily built YUV shader builder, and close releases
 * all three.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

import org.jetbrains.skia.Paint
import org.jetbrains.skia.RuntimeShaderBuilder

/**
 * The frame that's currently being drawn.
 *
 * Showing the next frame closes the previous one; showing
 * [VideoFrame.Cleared] leaves no frame shown.
 */
class ShownFrame : AutoCloseable {
    var frame: VideoFrame? = null
        private set

    val paint: Paint = Paint()

    /**
     * Lazy, so the shader builder is only made once yuvBuilder is read; close checks isInitialized
     * so it never builds one just to close it.
     */
    private val yuvBuilderHolder: Lazy<RuntimeShaderBuilder> = lazy { RuntimeShaderBuilder(YUV_TO_RGB) }

    val yuvBuilder: RuntimeShaderBuilder get() = yuvBuilderHolder.value

    fun show(next: VideoFrame) {
        frame?.close()
        frame = next.takeIf { it != VideoFrame.Cleared }
    }

    override fun close() {
        frame?.close()
        frame = null
        paint.close()
        if (yuvBuilderHolder.isInitialized()) yuvBuilder.close()
    }
}
