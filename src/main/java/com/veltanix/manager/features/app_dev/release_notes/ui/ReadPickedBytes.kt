package com.veltanix.manager.features.app_dev.release_notes.ui

import com.veltanix.phase_manager.resources.Res

/** Reads the bytes of the resource file at [source] through [Res]. */
internal suspend fun readPickedBytes(source: String): ByteArray = Res.readBytes(source)
