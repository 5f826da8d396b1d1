/*
 * Holds the zoom and pan of a square crop as an immutable value, and every gesture returns a
 * clamped copy so the image always covers the crop square. matrix scales the shorter image side to
 * the crop side, multiplies by zoom, and offsets the image center by pan measured in crop sides.
 */
package com.veltanix.manager.features.user_my_account.ui.crop

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.unit.IntSize
import kotlin.math.max
import kotlin.math.min

/**
 * Immutable state of the crop gestures. [pan] is expressed in units of the crop side.
 */
data class ProfilePictureCrop(
    private val imageSize: IntSize,
    val zoom: Float = 1f,
    private val pan: Offset = Offset.Zero,
) {
    init {
        require(imageSize.width > 0 && imageSize.height > 0) { "Empty picture: $imageSize" }
    }

    fun isInitial(): Boolean = zoom == 1f && pan.x == 0f && pan.y == 0f

    private fun panLimit(): Offset {
        val shorter = min(imageSize.width, imageSize.height).toFloat()

        // This is the allowed pan per axis, in crop sides. For a 200x100 image at zoom 2, x gets
        // (400/100−1)/2 = 1.5 and y gets 0.5; at zoom 1 the y limit is 0.
        fun max(size: Int): Float = max(0f, (zoom * size / shorter - 1f) / 2f)
        return Offset(max(imageSize.width), max(imageSize.height))
    }

    fun clamped(): ProfilePictureCrop {
        val limit = panLimit()
        return copy(
            pan = Offset(
                x = pan.x.coerceIn(-limit.x, limit.x),
                y = pan.y.coerceIn(-limit.y, limit.y),
            ),
        )
    }

    fun panBy(deltaPx: Offset, cropSidePx: Float) =
        copy(pan = pan + deltaPx / cropSidePx).clamped()

    fun zoomedTo(value: Float): ProfilePictureCrop {
        val newZoom = value.coerceIn(1f, 4f)
        // Scaling pan by the zoom ratio keeps the same image point under the crop center.
        return copy(zoom = newZoom, pan = pan * (newZoom / zoom)).clamped()
    }

    fun reset() = ProfilePictureCrop(imageSize)

    /**
     * Affine transform (scale + translation) mapping the picture's pixels
     * into [cropRect], "scale to fill" semantics then zoom on top.
     */
    fun matrix(cropRect: Rect): Matrix {
        val shorter = min(imageSize.width, imageSize.height).toFloat()
        val scale = cropRect.width / shorter * zoom
        val anchor = cropRect.center + pan * cropRect.width
        val imageOriginX = anchor.x - scale * (imageSize.width / 2f)
        val imageOriginY = anchor.y - scale * (imageSize.height / 2f)

        return Matrix().apply {
            // On the identity 4x4 matrix, indices 0 and 5 hold the x and y scale, and 12 and 13
            // hold the translation.
            values[0] = scale
            values[5] = scale
            values[12] = imageOriginX
            values[13] = imageOriginY
        }
    }

    companion object
}
