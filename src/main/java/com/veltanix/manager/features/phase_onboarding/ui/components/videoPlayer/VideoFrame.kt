/*
 * Copies one decoded JavaFX media frame into Skia-owned memory and later draws it scaled into a
 * rectangle. copyOf reads the buffer's format and picks a path. BGRA_PRE bytes become a single
 * image. 4:2:0 and 4:2:2 YCbCr are converted to BGRA through the buffer's convertToFormat, or are
 * kept as gray planes when GPU conversion is requested or the CPU conversion fails. Those planes
 * are joined at draw time through the shader builder held by ShownFrame. Every path copies rows
 * through copyRows, so the frame no longer depends on the decoder's buffer, and the caller must
 * close the frame to free its images.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

import com.sun.media.jfxmedia.control.VideoDataBuffer
import com.sun.media.jfxmedia.control.VideoFormat
import java.nio.ByteBuffer
import org.jetbrains.skia.Canvas
import org.jetbrains.skia.ColorAlphaType
import org.jetbrains.skia.ColorType
import org.jetbrains.skia.Data
import org.jetbrains.skia.FilterTileMode
import org.jetbrains.skia.Image
import org.jetbrains.skia.ImageInfo
import org.jetbrains.skia.Matrix33
import org.jetbrains.skia.Rect
import org.jetbrains.skia.SamplingMode
import org.jetbrains.skia.impl.BufferUtil

/**
 * One decoded video frame, copied out of the decoder's buffer into Skia images so it can be
 * drawn after the decoder has reused that buffer.
 */
sealed class VideoFrame(val width: Int, val height: Int) : AutoCloseable {
    /** Draws the frame filling [destination], using [shown]'s cached resources. */
    abstract fun draw(canvas: Canvas, destination: Rect, shown: ShownFrame)

    /** A BGRA frame held as a single image. */
    class Bgra(private val image: Image, width: Int, height: Int) :
        VideoFrame(width, height) {

        override fun draw(canvas: Canvas, destination: Rect, shown: ShownFrame) {
            // The source covers exactly width by height pixels, so any row padding from the stride
            // is never sampled.
            val source = Rect.makeWH(width.toFloat(), height.toFloat())
            // The null paint draws with default settings, and the final true keeps linear
            // filtering from reading past the source rect.
            canvas.drawImageRect(
                image,
                source,
                destination,
                SamplingMode.LINEAR,
                null,
                true,
            )
        }

        override fun close() {
            image.close()
        }
    }

    /** YCbCr planes kept as separate Skia images and converted to RGB on the GPU at draw time. */
    class Yuv(
        private val luma: Image,
        private val cb: Image,
        private val cr: Image,
        private val layout: YuvLayout,
        width: Int,
        height: Int,
    ) : VideoFrame(width, height) {

        override fun draw(canvas: Canvas, destination: Rect, shown: ShownFrame) {
            // Scale frame coordinates onto the chroma planes' sizes for this layout.
            val chromaMap = Matrix33.makeScale(layout.chromaScaleX, layout.chromaScaleY)
            // The builder belongs to ShownFrame and is reused on every draw, so its children are
            // replaced each time and two draws through the same ShownFrame must not overlap.
            val builder = shown.yuvBuilder

            // The nested use blocks keep all three plane shaders open until drawRect has returned,
            // then close them in reverse order.
            luma.makeShader(FilterTileMode.CLAMP, FilterTileMode.CLAMP, SamplingMode.LINEAR, null).use { ySh ->
                cb.makeShader(FilterTileMode.CLAMP, FilterTileMode.CLAMP, SamplingMode.LINEAR, chromaMap).use { cbSh ->
                    cr.makeShader(FilterTileMode.CLAMP, FilterTileMode.CLAMP, SamplingMode.LINEAR, chromaMap).use { crSh ->
                        builder.child("luma", ySh)
                        builder.child("cb", cbSh)
                        builder.child("cr", crSh)
                        // Map the decoded image into the destination rect (it scales like any image).
                        val toDestination =
                            Matrix33.makeTranslate(destination.left, destination.top)
                                .makeConcat(
                                    Matrix33.makeScale(
                                        destination.width / width,
                                        destination.height / height,
                                    )
                                )
                        // Translate concatenated with scale applies the scale first. For example,
                        // a 1280x720 frame drawn into a 640x360 rect at (10,20) maps frame pixel
                        // (1280,720) to (650,380).
                        builder.makeShader(toDestination).use { outShader ->
                            shown.paint.shader = outShader
                            canvas.drawRect(destination, shown.paint)
                            // Clearing the shader keeps the shared paint from holding the output
                            // shader after use closes it.
                            shown.paint.shader = null
                        }
                    }
                }
            }
        }

        /**
         * Each plane image is closed, so a Yuv frame frees all three.
         */
        override fun close() {
            luma.close()
            cb.close()
            cr.close()
        }
    }

    /** An empty frame that draws nothing. */
    object Cleared : VideoFrame(0, 0) {
        /**
         * Cleared has no resources, so drawing and closing it do nothing, and the single instance
         * can be reused freely.
         */
        override fun draw(canvas: Canvas, destination: Rect, shown: ShownFrame) = Unit

        override fun close() = Unit
    }

    companion object {
        /** Copies [buffer] into a frame; null when it is empty or can't be read. */
        fun copyOf(buffer: VideoDataBuffer, convertsOnGpu: Boolean): VideoFrame? {
            val width = buffer.width
            val height = buffer.height
            // Empty or negative sizes are rejected before any plane is read or memory is
            // allocated.
            if (width <= 0 || height <= 0) return null
            return when (buffer.format) {
                // Already display-ready: upload the native bytes as-is, no CPU conversion.
                VideoFormat.BGRA_PRE -> bgra(buffer, width, height)

                // YCbCr formats: either converted on the CPU or kept as planes for the GPU.
                VideoFormat.YCbCr_420p ->
                    yuv(buffer, width, height, convertsOnGpu) { b, w, h -> planar420(b, w, h) }

                // Packed 4:2:2 has one interleaved plane, which is split on the CPU only when the
                // BGRA conversion is skipped or fails.
                VideoFormat.YCbCr_422 ->
                    yuv(buffer, width, height, convertsOnGpu) { b, w, h -> packed422(b, w, h) }

                else -> converted(buffer, width, height)
            }
        }

        /** Tries the CPU conversion first unless [convertsOnGpu]; falls back to the raw [planes]. */
        private fun yuv(
            buffer: VideoDataBuffer,
            width: Int,
            height: Int,
            convertsOnGpu: Boolean,
            planes: (VideoDataBuffer, Int, Int) -> VideoFrame?,
        ): VideoFrame? =
            when {
                // When convertsOnGpu is true the null goes straight to planes. Otherwise planes
                // runs only if converted returns null, so GPU planes are also the fallback when
                // the CPU conversion fails.
                convertsOnGpu -> null
                else -> converted(buffer, width, height)
            } ?: planes(buffer, width, height)

        /** CPU fallback: have the conversion node produce BGRA and upload that. */
        private fun converted(buffer: VideoDataBuffer, width: Int, height: Int): VideoFrame? {
            // Any exception from the conversion becomes null. That sends yuv to its plane path and
            // makes copyOf return null for other formats.
            val converted =
                runCatching { buffer.convertToFormat(VideoFormat.BGRA_PRE) }.getOrNull()
                    ?: return null
            return try {
                // A converted frame smaller than the requested size cannot supply every row, so it
                // is dropped rather than read short.
                if (converted.width < width || converted.height < height) null
                else bgra(converted, width, height)
            } finally {
                // The converted buffer is released even when copying fails. On success bgra has
                // already copied its bytes.
                converted.releaseFrame()
            }
        }

        private fun bgra(buffer: VideoDataBuffer, width: Int, height: Int): VideoFrame? {
            // OPAQUE tells Skia to ignore the alpha bytes of the premultiplied BGRA data.
            val info = ImageInfo(width, height, ColorType.BGRA_8888, ColorAlphaType.OPAQUE)
            val image = image(buffer, 0, info) ?: return null
            return Bgra(image, width, height)
        }

        /** 4:2:0 keeps three planes: Y at full size, Cb/Cr at half size in each axis. */
        internal fun planar420(buffer: VideoDataBuffer, width: Int, height: Int): VideoFrame? {
            // Chroma sizes round up, so a 641-pixel-wide frame gets 321 chroma columns.
            val chromaWidth = (width + 1) / 2
            val chromaHeight = (height + 1) / 2
            val luma = image(buffer, 0, grayInfo(width, height)) ?: return null
            val cb = image(buffer, 2, grayInfo(chromaWidth, chromaHeight))
            val cr = image(buffer, 1, grayInfo(chromaWidth, chromaHeight))
            // If either chroma plane fails, every image created so far is closed before returning
            // null, so none is left open.
            if (cb == null || cr == null) {
                luma.close()
                cb?.close()
                cr?.close()
                return null
            }
            return Yuv(luma, cb, cr, YuvLayout.PLANAR_420, width, height)
        }

        /** 4:2:2 is one packed Y,Cb,Y,Cr plane, split into separate planes here. */
        internal fun packed422(buffer: VideoDataBuffer, width: Int, height: Int): VideoFrame? {
            val stride = buffer.getStrideForPlane(0)
            val source = buffer.getBufferForPlane(0) ?: return null
            val chromaWidth = (width + 1) / 2
            // Each chroma sample spans one Y,Cb,Y,Cr group of 4 bytes, so a width of 1280 needs a
            // stride of at least 2560. The Long product keeps a large stride times height from
            // wrapping before it is compared with the capacity.
            if (stride < chromaWidth * 4 || stride.toLong() * height > source.capacity()) return null
            return Packed422Planes(chromaWidth, height).apply { split(source, stride) }.toFrame(width, height)
        }

        private fun image(buffer: VideoDataBuffer, plane: Int, info: ImageInfo): Image? {
            val stride = buffer.getStrideForPlane(plane)
            val source = buffer.getBufferForPlane(plane) ?: return null
            val pixels = copyRows(source, stride, info.height) ?: return null
            // The copied Data is passed with the same stride as row bytes, so padding bytes ride
            // along but fall outside the image's width.
            return pixels.use { Image.makeRaster(info, it, stride) }
        }

        /**
         * Copies [rows] rows of [rowBytes] each from [source] into a newly allocated [Data];
         * null when the sizes are not positive or exceed the source buffer.
         */
        internal fun copyRows(source: ByteBuffer, rowBytes: Int, rows: Int): Data? {
            // Computing as Long means an oversized product fails the capacity check instead of
            // overflowing to a small or negative Int.
            val needed = rowBytes.toLong() * rows
            if (rowBytes <= 0 || rows <= 0 || needed > source.capacity()) return null
            val data = Data.makeUninitialized(needed.toInt())
            // The destination is a ByteBuffer view over the Data's native memory, so put writes
            // straight into it.
            val dest = BufferUtil.getByteBufferFromPointer(data.writableData(), needed.toInt())
            // duplicate(): the VideoDataBuffer's live buffer must not be mutated; a detached view
            // lets us limit() it to exactly the bytes required.
            dest.put(source.duplicate().clear().limit(needed.toInt()))
            // The caller owns the returned Data, and image releases it through use once the raster
            // image is made.
            return data
        }
    }
}
