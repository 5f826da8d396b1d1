/*
 * Uses Skia on the desktop for both ends of the profile picture crop. Decoding turns raw bytes
 * into an upright, size-limited ImageBitmap. It first checks the pixel count, then reads the
 * full-size pixels into a bitmap, then redraws them once through the EXIF orientation matrix while
 * scaling, so rotation and downsampling happen in a single pass. Rendering draws the chosen crop
 * into a square raster surface through a CanvasDrawScope, reusing drawCroppedImage, and encodes
 * the snapshot as PNG. Native Skia objects are released by use blocks.
 */
package com.veltanix.manager.features.user_my_account.ui.crop

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asComposeCanvas
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Codec
import org.jetbrains.skia.ColorSpace
import org.jetbrains.skia.Data
import org.jetbrains.skia.EncodedImageFormat
import org.jetbrains.skia.EncodedOrigin
import org.jetbrains.skia.FilterMipmap
import org.jetbrains.skia.FilterMode
import org.jetbrains.skia.Image
import org.jetbrains.skia.ImageInfo
import org.jetbrains.skia.MipmapMode
import org.jetbrains.skia.Rect
import org.jetbrains.skia.Surface
import kotlin.math.roundToInt
import androidx.compose.ui.geometry.Rect as ComposeRect

/**
 * Decodes a picture into an upright bitmap, downsampled so its short side is at most [maxShortSide]
 * and its long side at most [maxLongSide].
 *
 * [maxPixels] caps the decoded size, guarding against decompression bombs.
 */
fun decodeProfilePictureSource(
    bytes: ByteArray,
    maxShortSide: Int,
    maxLongSide: Int,
    maxPixels: Long,
): ImageBitmap {
    Data.makeFromBytes(bytes).use { data ->
        val codec = Codec.makeFromData(data)
        codec.use {
            val width = it.width
            val height = it.height
            // The product is computed in Long so that headers such as 50000x50000 cannot overflow
            // Int. The check runs before any pixel memory is allocated.
            require(width.toLong() * height <= maxPixels) {
                "Picture too large to decode: ${width}x$height"
            }

            val upright =
                Bitmap().use { bitmap ->
                    check(bitmap.allocPixels(ImageInfo.makeN32Premul(width, height, ColorSpace.sRGB))) {
                        "Cannot allocate ${width}x$height"
                    }
                    // Decodes at full size into the sRGB premultiplied bitmap; the pixels are
                    // still in their stored orientation here.
                    it.readPixels(bitmap)
                    bitmap.setImmutable()
                    // The result is drawn onto its own surface inside downsampled, so this frame
                    // and the bitmap can be closed afterwards.
                    Image.makeFromBitmap(bitmap).use { frame ->
                        frame.downsampled(it.encodedOrigin, maxShortSide, maxLongSide)
                    }
                }
            return upright
        }
    }
}

/** Applies the EXIF [origin] and downsamples, so the result is already upright and within the size limits. */
private fun Image.downsampled(
    origin: EncodedOrigin,
    maxShortSide: Int,
    maxLongSide: Int,
): ImageBitmap {
    // The scale is the smallest of 1 and both limit ratios, so the image is never upscaled. For
    // example, 4000x3000 with limits of 1080 short and 2000 long gives min(1, 0.36, 0.5) = 0.36,
    // which yields 1440x1080.
    val scale = minOf(1f, maxShortSide / minOf(width, height).toFloat(), maxLongSide / maxOf(width, height).toFloat())
    val downWidth = (width * scale).roundToInt().coerceAtLeast(1)
    val downHeight = (height * scale).roundToInt().coerceAtLeast(1)
    // Orientations that rotate by 90 degrees swap the surface dimensions, so a sideways 1440x1080
    // image gets a 1080x1440 surface.
    val upWidth = if (origin.swapsWidthHeight()) downHeight else downWidth
    val upHeight = if (origin.swapsWidthHeight()) downWidth else downHeight

    return Surface.makeRasterN32Premul(upWidth, upHeight).use { surface ->
        surface.canvas.concat(origin.toMatrix(upWidth, upHeight))
        surface.canvas.drawImageRect(
            this,
            Rect.makeWH(width.toFloat(), height.toFloat()),
            Rect.makeWH(downWidth.toFloat(), downHeight.toFloat()),
            FilterMipmap(FilterMode.LINEAR, MipmapMode.LINEAR),
            null,
            true,
        )
        surface.makeImageSnapshot().use(Image::toComposeImageBitmap)
    }
}

/** Draws the [crop] window of the source into a square PNG of [sizePx] pixels. */
fun renderProfilePictureCrop(
    image: ImageBitmap,
    crop: ProfilePictureCrop,
    sizePx: Int,
): ByteArray =
    Surface.makeRasterN32Premul(sizePx, sizePx).use { surface ->
        surface.canvas.clear(0)
        // With Density 1, one draw unit is one pixel, so the crop fills exactly sizePx by sizePx.
        val scope = CanvasDrawScope()
        val size = Size(sizePx.toFloat(), sizePx.toFloat())
        scope.draw(
            Density(1f),
            LayoutDirection.Ltr,
            surface.canvas.asComposeCanvas(),
            size,
        ) {
            drawCroppedImage(image, crop, ComposeRect(Offset.Zero, size))
        }
        // encodeToData returns null when encoding fails, and checkNotNull turns that into an
        // IllegalStateException.
        surface.makeImageSnapshot().use { snapshot ->
            checkNotNull(snapshot.encodeToData(EncodedImageFormat.PNG)) {
                "Cannot encode the crop"
            }.use(Data::bytes)
        }
    }
