/*
 * Exports the cropped image and passes the file to the callback. On failure it logs the error and
 * raises the failure flag; on success isApplying is left unchanged.
 */
package com.veltanix.manager.features.user_my_account.ui.crop

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.ImageBitmap
import com.veltanix.logger.Logger
import io.github.vinceglb.filekit.PlatformFile
import java.util.concurrent.CancellationException

/**
 * Exports the crop and hands the file to [currentOnApply]. A failure is logged and
 * reported through [applyFailed], clearing [isApplying].
 */
internal suspend fun applyCrop(
    image: ImageBitmap,
    crop: ProfilePictureCrop,
    currentOnApply: State<(PlatformFile) -> Unit>,
    applyFailed: MutableState<Boolean>,
    isApplying: MutableState<Boolean>,
) {
    val exported = runCatching { exportCrop(image, crop) }

    exported.onSuccess(currentOnApply.value)

    // runCatching also captures cancellation, so it is rethrown to let the coroutine stop instead
    // of being reported as an export failure.
    exported.onFailure { error ->
        if (error is CancellationException) throw error

        Logger.error("Cannot export the cropped profile picture", error)

        applyFailed.value = true
        isApplying.value = false
    }
}
