/*
 * Draws the card for picking a release-notes draft: a version field with a "Start empty" button,
 * an optional dropdown to load notes saved under an existing version, and a hint about dropping
 * changelog files. The card keeps no state of its own; it reads everything from the draft and the
 * version list and reports each change through the callbacks.
 */
package com.veltanix.manager.features.app_dev.release_notes.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veltanix.manager.features.app_dev.release_notes.ReleaseNotesDraft
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.app_update.AppReleaseVersion
import com.veltanix.manager.ui_components.containers.PhaseContainer
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.ui_components.PhaseIconTextDropDown
import com.veltanix.manager.ui_components.buttons.PhaseOutlinedButton
import com.veltanix.manager.ui_components.texts.InputText
import com.veltanix.manager.utils.painterFromResourcePath
import kotlinx.collections.immutable.ImmutableList

/**
 * The field and dropdown only change when the caller passes in a new draft after a callback fires.
 */
@Composable
private fun ReleaseCard(
    draft: ReleaseNotesDraft,
    existingVersions: ImmutableList<String>,
    onLoadSelected: (String) -> Unit,
    onVersionChange: (String) -> Unit,
    onStartEmpty: () -> Unit,
) {
    PhaseContainer {
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            // The field shows draft.version, so typed text appears only once onVersionChange
            // updates the draft; a null from the field is sent on as an empty string.
            InputText(
                label = "Version",
                value = draft.version,
                placeholder = "1.0.0",
                modifier = Modifier.width(160.dp),
                labelSpacing = 0.dp,
                // Highlighted in red while the entered version can't be parsed
                borderColor = if (AppReleaseVersion.parse(draft.version) == null) AppColors.red else null,
                onValueChange = { onVersionChange(it ?: "") },
            )
            PhaseOutlinedButton(
                text = "Start empty",
                modifier = Modifier.height(34.dp),
                contentPadding = PaddingValues(horizontal = 14.dp),
                borderColor = AppColors.grayLight,
                onClick = onStartEmpty,
            )
        }

        // With no saved versions the whole load section is skipped, so the dropdown never opens on
        // an empty list.
        if (existingVersions.isNotEmpty()) {
            Spacer(Modifier.height(16.dp))
            FieldLabel("Load existing notes")
            Spacer(Modifier.height(4.dp))
            // The selection shows only while loadedVersion is still listed; for example, "1.2.0"
            // missing from existingVersions falls back to the "Choose a version" label. A null
            // pick is dropped, so onLoadSelected never receives null.
            PhaseIconTextDropDown(
                items = existingVersions,
                selected = draft.loadedVersion?.takeIf { it in existingVersions },
                itemLabel = { it ?: "Choose a version" },
                modifier = Modifier.fillMaxWidth(),
                onSelect = { if (it != null) onLoadSelected(it) },
            )
        }

        HorizontalDivider(Modifier.padding(vertical = 16.dp))
        // This row only shows the hint; nothing in this card accepts dropped files.
        CaptionRow(
            painterFromResourcePath(PhaseIcon.IMPORT.path),
            "Drop app_changelog_en_XXX.json or app_feature_XXX.json here to load them.",
        )
    }
}
