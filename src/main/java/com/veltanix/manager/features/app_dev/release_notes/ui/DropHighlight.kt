package com.veltanix.manager.features.app_dev.release_notes.ui

/**
 * What a per-message drop surface shows during a file drag.
 *
 * [NONE]: no highlight.
 * [ZONE]: a picture drag is live but the pointer isn't over this surface.
 * [HOVERED]: a picture drag is live and the pointer is over this surface.
 */
internal enum class DropHighlight { NONE, ZONE, HOVERED }
