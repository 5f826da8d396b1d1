/*
 * An immutable user notice: its kind, a message resource with string arguments, and an optional
 * background title resource.
 */
package com.veltanix.manager.features.app_notice

import org.jetbrains.compose.resources.StringResource

data class AppNotice(
    val kind: Kind,
    val message: StringResource,
    val args: List<String>,
    val backgroundTitle: StringResource?,
) {
    enum class Kind {
        SUCCESS,
        ERROR,
        INFORMATION,
    }
}
