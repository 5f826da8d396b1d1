package com.veltanix.manager.features.app_dev.release_notes.ui

/** "Add page" action, capturing the editor state it works on. */
internal fun addPageAction(editorState: EditorState): () -> Unit = { addPage(editorState) }
