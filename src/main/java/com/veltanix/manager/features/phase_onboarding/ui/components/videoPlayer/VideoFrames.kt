/*
 * Frames copied on the player thread pass through a one-slot atomic hand-off to a Compose draw
 * pass, which fits them inside the box and draws them centered on black. The player thread calls
 * copy and then shows any frame it got back. Showing swaps the frame into the slot and bumps a
 * state counter that drawBehind reads, which triggers a redraw. The draw pass moves the slot's
 * frame into a remembered ShownFrame, which is closed when Draw leaves composition.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.nativeCanvas
import com.veltanix.logger.Logger
import com.veltanix.manager.utils.composeRenderApi
import com.sun.media.jfxmedia.control.VideoDataBuffer
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.min
import org.jetbrains.skia.RuntimeEffect
import org.jetbrains.skiko.GraphicsApi

/**
 * Hands frames from the player thread to Compose. Only the newest undrawn frame is kept: it
 * replaces, and closes, any earlier one that hasn't been drawn yet.
 */
internal class VideoFrames {

    /**
     * getAndSet moves each frame out of the slot exactly once. A replaced frame, closed by show,
     * can never also be the one the draw pass takes.
     */
    private val pending = AtomicReference<VideoFrame?>(null)

    // Bumping this from the player thread invalidates the draw pass.
    private val version = mutableLongStateOf(0L)

    // Turned off by the "phase.video.cpuColor" property, or for good once a software renderer
    // is detected.
    @Volatile private var convertsOnGpu = System.getProperty("phase.video.cpuColor") != "true"

    @Volatile private var reportedDrop = false

    /**
     * Called from the player thread. While playing, an undrawn frame that's still pending makes
     * this skip the copy, request a draw and return null. Also returns null when the copy fails.
     */
    fun copy(buffer: VideoDataBuffer, isPlaying: Boolean): VideoFrame? {
        val pendingFrame = pending.get()
        // Cleared does not count as an undrawn frame, so after clear() the next buffer is copied
        // even while playing. When not playing, the copy always happens.
        if (isPlaying && pendingFrame != null && pendingFrame != VideoFrame.Cleared) {
            // The draw is requested again so the stalled frame gets drawn, and returning null
            // skips this buffer without copying it.
            requestDraw()
            return null
        }
        // runCatching turns any exception from copyOf into a null frame, so the player thread
        // never gets the throw. The current convertsOnGpu value is passed in as it stands at this
        // moment.
        val result = runCatching { VideoFrame.copyOf(buffer, convertsOnGpu) }
        val frame = result.getOrNull()
        if (frame == null) {
            reportDrop(buffer, result.exceptionOrNull())
        }
        return frame
    }

    /** Called from the player thread. A frame that Compose hasn't drawn yet is overwritten. */
    fun show(frame: VideoFrame) {
        // getAndSet returns the slot's previous content, and ?.close only acts when the slot was
        // not empty.
        pending.getAndSet(frame)?.close()
        requestDraw()
    }

    /** Takes the frame that hasn't been drawn yet, if any. */
    fun takeUndrawn(): VideoFrame? = pending.getAndSet(null)

    /** Replaces any undrawn frame with [VideoFrame.Cleared]. */
    fun clear() = show(VideoFrame.Cleared)

    /**
     * The counter is snapshot state read only inside drawBehind, so bumping it invalidates the
     * draw phase without recomposing.
     */
    private fun requestDraw() { version.longValue++ }

    /** Logs a dropped frame, at most once. */
    private fun reportDrop(buffer: VideoDataBuffer, failure: Throwable?) {
        if (reportedDrop) return
        reportedDrop = true
        // Stride and buffer capacity of every plane.
        val planes = (0 until buffer.planeCount).joinToString(", ") { plane ->
            "${buffer.getStrideForPlane(plane)}/${buffer.getBufferForPlane(plane)?.capacity()}"
        }
        Logger.warn(
            "Dropped video frames: ${buffer.format} ${buffer.width}x${buffer.height}, " +
                "stride/capacity $planes${failure?.let { ": $it" } ?: ""}"
        )
    }

    @Composable
    fun Draw(modifier: Modifier) {
        val shown = remember { ShownFrame() }
        // remember keeps the same ShownFrame for as long as Draw stays in composition, so this
        // disposal runs once, when Draw leaves.
        DisposableEffect(shown) { onDispose { shown.close() } }

        // A software renderer can't do the GPU-side color conversion, so fall back to the CPU.
        SideEffect { if (isSoftwareRendering()) convertsOnGpu = false }

        Spacer(
            modifier
                .background(Color.Black)
                .drawBehind {
                    // Read so that requestDraw() invalidates this draw pass.
                    version.longValue
                    // When no new frame arrived, the last shown frame is drawn again, for example
                    // after a resize.
                    takeUndrawn()?.let(shown::show)
                    // Until a first frame arrives, only the black background shows.
                    val current = shown.frame ?: return@drawBehind
                    // A 1920x1080 frame in an 800x600 box gives scale min(0.4167, 0.5556) =
                    // 0.4167. It is drawn 800x450 at (0, 75).
                    val target = fitVideo(
                        current.width, current.height,
                        size.width, size.height
                    ) ?: return@drawBehind
                    current.draw(drawContext.canvas.nativeCanvas, target, shown)
                }
        )
    }
}

/**
 * The largest centered rect with the frame's aspect ratio that fits the given size, or null if
 * either size is empty. Pure.
 */
fun fitVideo(
    width: Int,
    height: Int,
    boxWidth: Float,
    boxHeight: Float,
): org.jetbrains.skia.Rect? {
    if (width <= 0 || height <= 0 || boxWidth <= 0f || boxHeight <= 0f) return null
    // Taking the smaller ratio keeps both sides inside the box and leaves bars on the other axis.
    val scale = min(boxWidth / width, boxHeight / height)
    val drawnWidth = width * scale
    val drawnHeight = height * scale
    return org.jetbrains.skia.Rect.makeXYWH(
        (boxWidth - drawnWidth) / 2f,
        (boxHeight - drawnHeight) / 2f,
        drawnWidth,
        drawnHeight,
    )
}

/** True when Compose renders with one of the software backends. */
private fun isSoftwareRendering(): Boolean =
    composeRenderApi().let { it == GraphicsApi.SOFTWARE_COMPAT || it == GraphicsApi.SOFTWARE_FAST }

/** Converts limited-range BT.601 Y, Cb and Cr planes to RGB. */
val YUV_TO_RGB: RuntimeEffect by lazy {
    // A luma sample of 16/255 gives y = 0, and 235/255 gives about 1.0, so the limited range
    // stretches to full range. Cb and Cr samples at 0.5 give u = v = 0, which is gray.
    RuntimeEffect.makeForShader(
        """
        uniform shader luma;
        uniform shader cb;
        uniform shader cr;

        half4 main(float2 position) {
            half y = 1.1644 * (luma.eval(position).r - 16.0 / 255.0);
            half u = cb.eval(position).r - 0.5;
            half v = cr.eval(position).r - 0.5;
            return half4(y + 1.5966 * v, y - 0.392 * u - 0.8132 * v, y + 2.0184 * u, 1.0);
        }
        """.trimIndent()
    )
}

/**
 * One opaque 8-bit gray byte per pixel, so each row needs at least width bytes.
 */
internal fun grayInfo(width: Int, height: Int) = org.jetbrains.skia.ImageInfo(
    width = width,
    height = height,
    colorType = org.jetbrains.skia.ColorType.GRAY_8,
    alphaType = org.jetbrains.skia.ColorAlphaType.OPAQUE,
)
