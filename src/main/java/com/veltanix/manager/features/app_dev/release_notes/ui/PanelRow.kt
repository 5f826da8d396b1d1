package com.veltanix.manager.features.app_dev.release_notes.ui

/** One rendered line of the summary panel: its text, its status tone, whether it is the result line. */
internal data class PanelRow(val text: String, val tone: StatusTone, val isResult: Boolean)
