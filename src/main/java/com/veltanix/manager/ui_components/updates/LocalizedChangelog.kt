/*
 * Formats the receiver's release notes for the current Compose locale tag, using the bundled
 * default changelog string as fallback. It is composable, so it must be called during composition.
 */
package com.veltanix.manager.ui_components.updates

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.intl.Locale
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.updates_changelog_default
import org.jetbrains.compose.resources.stringResource

@Composable
internal fun String.toLocalizedChangelog(): String {
    val locale = Locale.current.toLanguageTag()
    val fallback = stringResource(Res.string.updates_changelog_default)
    return formatFirmwareChangelog(this, locale, fallback)
}
