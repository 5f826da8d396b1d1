/*
 * Renders an app update's changelog either as a dismissable dialog built on BaseDialog or as a
 * fixed-size preview box for embedding elsewhere. Both paths hand the same data to the private
 * ChangelogContent. It draws a title, an optional release date, a divider and a scrollable
 * bulleted list. A null targetVersion falls back to the generic changelog title. A null
 * description or an empty changelog shows a "no information" message instead of the list.
 */
package com.veltanix.manager.ui_components.jvm_dialogs_box

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veltanix.manager.features.app_theme.AppThemeState
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.app_update.AppUpdateDescription
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.changelog_dialog_title_version
import com.veltanix.phase_manager.resources.changelog_no_information
import com.veltanix.phase_manager.resources.changelog_released_on
import com.veltanix.phase_manager.resources.menu_changelog
import org.jetbrains.compose.resources.stringResource

/**
 * The content lambda must give a ColumnScope receiver, because ChangelogContent is declared as a
 * ColumnScope extension. The optional theme state is passed straight through as BaseDialog's
 * state.
 */
@Composable
internal fun ChangelogDialog(
    appUpdateDescription: AppUpdateDescription?,
    targetVersion: String?,
    appThemeState: AppThemeState? = null,
    onDismissRequest: () -> Unit
) = BaseDialog(
    title = stringResource(Res.string.menu_changelog),
    onDismissRequest = onDismissRequest,
    appThemeState = appThemeState
) {
    ChangelogContent(appUpdateDescription, targetVersion)
}

/**
 * Has no dismiss callback. The Box is fixed to baseDialogWidth by baseDialogHeight, so the content
 * is laid out in the same space the dialog uses.
 */
@Composable
internal fun ChangelogPreview(
    appUpdateDescription: AppUpdateDescription?,
    targetVersion: String?,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier.size(baseDialogWidth, baseDialogHeight),
        contentAlignment = Alignment.TopStart
    ) {
        DialogContent(horizontalAlignment = Alignment.Start) {
            ChangelogContent(appUpdateDescription, targetVersion)
        }
    }
}

@Composable
private fun ColumnScope.ChangelogContent(
    appUpdateDescription: AppUpdateDescription?,
    targetVersion: String?
) {
    // Vertical Padding
    Spacer(modifier = Modifier.height(12.dp))

    // Title
    Text(
        text = targetVersion?.let {
            // With targetVersion "2.1.0", the versioned title string is formatted with "2.1.0".
            // With null, the plain changelog title is used, which matches the dialog's own header.
            stringResource(Res.string.changelog_dialog_title_version, it)
        } ?: stringResource(Res.string.menu_changelog),
        style = MaterialTheme.typography.titleLarge,
    )

    // Release date
    appUpdateDescription?.releaseDate?.let {
        // Drawn only when both the description and its releaseDate are non-null.
        Text(
            text = stringResource(Res.string.changelog_released_on, it),
            modifier = Modifier.padding(top = 4.dp),
            style = MaterialTheme.typography.bodySmall,
            color = AppColors.grayLight,
        )
    }

    // Divider
    HorizontalDivider(
        modifier = Modifier.padding(vertical = 8.dp),
        color = MaterialTheme.colorScheme.outlineVariant,
    )
    Spacer(modifier = Modifier.height(12.dp))

    // Changelog description
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val changelog = appUpdateDescription?.changelog
        // isNullOrEmpty covers both a missing description and an empty list with one check.
        if (changelog.isNullOrEmpty()) {
            Text(
                text = stringResource(Res.string.changelog_no_information),
                color = AppColors.grayLight,
                style = MaterialTheme.typography.bodyMedium
            )
            // This returns only from the Column's content lambda, so the list below is skipped.
            return@Column
        }

        changelog.forEach { item ->
            Row(
                modifier = Modifier.padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "• ",
                    style = MaterialTheme.typography.bodyMedium
                )
                // The bullet is a separate Text. Lines that wrap in a long item therefore stay
                // aligned under the item's text, not under the bullet.
                Text(
                    text = item,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}
