package com.veltanix.manager.features.user_my_account.ui.crop

import io.github.vinceglb.filekit.PlatformFile

/** Loads the image to crop from [source]. */
internal suspend fun loadSource(source: PlatformFile): CropSource? = loadCropSource(source)
