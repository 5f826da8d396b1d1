/*
 * Models what can happen when the source image loads, as one of four states. Only Ready carries
 * the decoded bitmap.
 */
package com.veltanix.manager.features.user_my_account.ui.crop

import androidx.compose.ui.graphics.ImageBitmap

/**
 * Loading states for the dialog's source image.
 */
internal sealed interface CropSource {
    data object Loading : CropSource
    /**
     * Ready is a plain class, not a data class, so two Ready values are equal only if they are the
     * same instance.
     */
    class Ready(val image: ImageBitmap) : CropSource
    data object TooLarge : CropSource
    data object Unreadable : CropSource
}
