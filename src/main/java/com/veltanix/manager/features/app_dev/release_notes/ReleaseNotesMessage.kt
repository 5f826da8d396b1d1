/*
 * Pairs a message's text with its kind: error, note or success.
 */
package com.veltanix.manager.features.app_dev.release_notes

/**
 * One thing to say about an export: an error, a note or a success.
 */
data class ReleaseNotesMessage(val kind: Kind, val text: String) {
    enum class Kind { ERROR, NOTE, SUCCESS }
}
