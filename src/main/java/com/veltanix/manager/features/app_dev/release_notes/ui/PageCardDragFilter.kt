package com.veltanix.manager.features.app_dev.release_notes.ui

import androidx.compose.ui.draganddrop.DragAndDropEvent

/** Accepts a drag only when [takesPictureDrag] says it carries a picture. */
internal val pageCardDragFilter: (DragAndDropEvent) -> Boolean = { takesPictureDrag(it) }
