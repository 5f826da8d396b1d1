/*
 * Computes the on-screen crop square and draws the image into it through the crop transform.
 */
@file:JvmName("ProfilePictureCropKt")

package com.veltanix.manager.features.user_my_account.ui.crop

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.center
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.min

/**
 * The crop window: a square centered in [size], whose side is 84% of the shorter side.
 */
fun cropRectIn(size: Size): Rect {
    // Rect(center, radius) spans 2·radius, so the side is 84% of the shorter side: 1000x600 gives
    // a radius of 252 and a 504-pixel square.
    val radius = min(size.width, size.height) * 0.84f / 2f
    return Rect(size.center, radius)
}

/**
 * Draws [image] transformed by [crop] so that it lands in [cropRect].
 */
fun DrawScope.drawCroppedImage(image: ImageBitmap, crop: ProfilePictureCrop, cropRect: Rect) {
    // The matrix maps image pixels straight into the canvas coordinates of cropRect.
    withTransform({ transform(crop.matrix(cropRect)) }) {
        drawImage(image, filterQuality = FilterQuality.Medium)
    }
}
