/*
 * Holds the live state of an OS file drag as Compose state, so UI that reads coversEditor or
 * highlightOf recomposes when a drag starts, moves between surfaces or ends. The expected order is
 * start, then any number of hover calls from the per-message surfaces, then end. When a drag
 * carries no files, start returns false and leaves the state untouched. Surfaces report by page
 * index, and hoveredPage keeps only the page that most recently reported being hovered.
 */
package com.veltanix.manager.features.app_dev.release_notes.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.draganddrop.DragAndDropEvent

import com.veltanix.manager.features.app_dev.release_notes.FileDragKind
import com.veltanix.manager.features.app_dev.release_notes.fileDragKind

/**
 * Tracks an OS file drag that is currently hovering the app.
 *
 * The kind decides what the drag covers: a JSON or unrecognised drag covers the editor,
 * while a picture drag highlights the per-message drop surfaces. The hovered page narrows
 * that highlight down to the single surface the pointer is over.
 */
@OptIn(ExperimentalComposeUiApi::class)
internal class FileDragState {
    /** The kind of files carried by the drag, or null when nothing is being dragged. */
    var kind: FileDragKind? by mutableStateOf(null)
        private set

    /** The attachment surface the pointer is directly over, or null between surfaces. */
    private var hoveredPage: Int? by mutableStateOf(null)

    /** True while a JSON or unrecognised drag covers the editor. */
    val coversEditor: Boolean get() = kind == FileDragKind.JSON || kind == FileDragKind.UNKNOWN

    /** Records the kind of a drag that carries files; returns false for any other drag. */
    fun start(event: DragAndDropEvent): Boolean {
        if (!carriesFiles(event)) return false
        kind = fileDragKind(event.draggedFiles())
        return true
    }

    /** Marks whether the pointer is over [page]. Leaving only clears the hover when it
     *  belongs to the same page. */
    fun hover(page: Int, isHovered: Boolean) {
        // If hover(2, true) arrives before hover(1, false), the page check keeps page 2 hovered
        // instead of clearing it.
        if (isHovered) hoveredPage = page else if (hoveredPage == page) hoveredPage = null
    }

    /** Clears the drag kind and the hovered page. */
    fun end() {
        kind = null
        hoveredPage = null
    }

    /** The highlight a drop surface should paint for [page] while an image drag is live. */
    fun highlightOf(page: Int): DropHighlight = when {
        // Any kind other than PICTURES, including null, gives NONE whatever page is hovered.
        kind != FileDragKind.PICTURES -> DropHighlight.NONE
        hoveredPage == page -> DropHighlight.HOVERED
        else -> DropHighlight.ZONE
    }
}
