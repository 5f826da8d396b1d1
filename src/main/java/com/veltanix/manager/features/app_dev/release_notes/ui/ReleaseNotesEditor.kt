/*
 * Builds part of a release-notes editor screen: small helpers that map a draft's kind to a tab,
 * explain why export or in-app preview is blocked, and turn draft pages into preview data, plus
 * composables for the release picker, warning panels, the pages header and the changelog editor.
 * Data flows one way: each composable reads an immutable ReleaseNotesDraft or page list and
 * reports changes through callbacks. Edits are passed up as whole new drafts built with copy
 * rather than changed in place. Picture paths resolve against an optional ReleaseNotesFolder and
 * fall back to a shipped path when the folder has no such file.
 */
package com.veltanix.manager.features.app_dev.release_notes.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veltanix.manager.features.app_dev.release_notes.DraftPage
import com.veltanix.manager.features.app_dev.release_notes.DraftPicture
import com.veltanix.manager.features.app_dev.release_notes.ReleaseNotesDraft
import com.veltanix.manager.features.app_dev.release_notes.ReleaseNotesFolder
import com.veltanix.manager.features.app_dev.release_notes.ReleaseNotesKind
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.app_update.AppReleaseVersion
import com.veltanix.manager.features.app_update.featurePictureRelativePath
import com.veltanix.manager.ui_components.containers.PhaseContainer
import com.veltanix.manager.ui_components.dialogBox.PageInformation
import com.veltanix.manager.utils.localFileResourcePath
import java.time.LocalDate
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

/**
 * The when is exhaustive over the kinds, so a kind with no tab fails to compile instead of falling
 * through.
 */
private val ReleaseNotesKind.tab: NotesTab
    get() = when (this) {
        ReleaseNotesKind.CHANGELOG -> NotesTab.CHANGELOG
        ReleaseNotesKind.WHATS_NEW -> NotesTab.WHATS_NEW
    }

/** Why the draft can't be shown in the app, or null when it can. */
private fun showInAppHint(tab: NotesTab, hasPages: Boolean): String? = when {
    // Order matters: a changelog tab gets its own reason even when pages exist, so the page check
    // only speaks for What's new.
    tab == NotesTab.CHANGELOG -> "Only the What's new pages open in the app."
    !hasPages -> "Add a page first."
    else -> null
}

/** Why the draft can't be exported as JSON, or null when it can. */
private fun jsonExportHint(draft: ReleaseNotesDraft): String? = when {
    // The version check runs first, so a draft with an unparseable version and no content shows
    // only the version hint.
    AppReleaseVersion.parse(draft.version) == null -> "The version must be dotted numbers, like 0.7.1."
    !draft.canExportJson -> "Add a changelog line or a page first."
    else -> null
}

/**
 * LocalDate.toString gives the ISO yyyy-MM-dd form of today's date in the system time zone.
 */
private fun newDraft(version: String): ReleaseNotesDraft =
    ReleaseNotesDraft(version, LocalDate.now().toString())

private fun DraftPage.toPageInformation(folder: ReleaseNotesFolder?): PageInformation {
    // Picked pictures point straight at the chosen file, bundled names go through the folder
    // lookup, and a page with no picture gets a null path.
    val picturePath = when (val picture = picture) {
        null -> null
        is DraftPicture.Picked -> localFileResourcePath(picture.path)
        is DraftPicture.Bundled -> bundledPicturePath(picture.name, folder)
    }
    return PageInformation(title, content, picturePath)
}

/** The live file in the folder when there is one, else the path the picture will ship under. */
private fun bundledPicturePath(name: String, folder: ReleaseNotesFolder?): String =
    folder?.picture(name)?.takeIf { it.isFile }?.let { localFileResourcePath(it.path) }
        ?: ("files/appUpdateFeatureDescription/" + featurePictureRelativePath("en", name))

/**
 * Version edits go straight to onVersionChange. Each existing version gets a button that passes
 * that string to onLoad, and the last button calls onNew.
 */
@Composable
private fun ReleaseCard(
    draft: ReleaseNotesDraft,
    existingVersions: ImmutableList<String>,
    onVersionChange: (String) -> Unit,
    onLoad: (String) -> Unit,
    onNew: () -> Unit
) {
    PhaseContainer(
        title = "Release",
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(20.dp)
    ) {
        PhaseOutlinedTextField(
            value = draft.version,
            onValueChange = onVersionChange,
            label = "Version",
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(Modifier.height(8.dp))
        Text(
            "Existing releases",
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        // Horizontal scroll keeps a long list of releases on one row instead of squeezing the
        // buttons.
        Row(
            modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            existingVersions.forEach { version ->
                OutlinedButton(onClick = { onLoad(version) }) { Text(version) }
            }
            OutlinedButton(onClick = onNew) { Text("New release") }
        }
    }
}

/** Warning card naming the missing pieces of a draft; shows nothing when there are none. */
@Composable
private fun ChannelHint(context: String, version: String, inApp: String?, json: String?) {
    // distinct drops a message repeated across checks so it appears once in the list.
    val lines = listOfNotNull(version, inApp, json).distinct()
    if (lines.isEmpty()) return
    ReleaseNotesPanel(
        icon = AppIcons.Warning,
        title = "Nothing to export yet",
        body = "Fix these to export a complete $context:",
        warning = true
    ) { lines.forEach { BulletLine(it) } }
}

@Composable
private fun PagesHeader(pages: ImmutableList<DraftPage>, allPicturesSet: Boolean, onAdd: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // Only exactly one takes the singular, so 0 gives "0 pages" and 3 gives "3 pages".
        val count = if (pages.size == 1) "1 page" else "${pages.size} pages"
        Text("$count in this release", style = MaterialTheme.typography.labelLarge, modifier = Modifier.weight(1f))
        // allPicturesSet comes from the caller. While it is false the button is disabled and drawn
        // in a faded colour.
        OutlinedButton(
            onClick = onAdd,
            enabled = allPicturesSet,
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = AppColors.green,
                disabledContentColor = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f)
            )
        ) { Text("+ Add page") }
    }
    // A new what's-new round can't start until every current picture is bundled.
    if (!allPicturesSet) {
        Text(
            "Pick a picture on every page before adding the next one.",
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

/** What the preview modal cannot show: a freshly-picked file, or a bundled name with no live file. */
@Composable
private fun PictureWarning(pages: ImmutableList<DraftPage>, folder: ReleaseNotesFolder?) {
    // Why each unset picture cannot be seen, named by where it will eventually ship from.
    val warnings = pages.indices.mapNotNull { index ->
        when (val picture = pages[index].picture) {
            // A page with no picture yields no warning; only set pictures that can't be previewed
            // are listed.
            null -> null
            is DraftPicture.Picked -> "Page ${index + 1} shares a picture from outside this folder."
            is DraftPicture.Bundled -> {
                val file = folder?.picture(picture.name)
                // file?.isFile != true covers both a missing folder (null) and a name that isn't a
                // regular file there; the index is shown one-based, so index 0 reads "Page 1".
                if (file?.isFile != true) "Page ${index + 1} uses picture/${picture.name}, which isn't in the folder." else null
            }
        }
    }
    // When every picture can be previewed, no panel is drawn at all.
    if (warnings.isEmpty()) return
    ReleaseNotesPanel(
        icon = AppIcons.Warning,
        title = "Pictures with no preview",
        body = "The dialog can't show them here, but the JSON is still complete.",
        warning = true
    ) { warnings.forEach { BulletLine(it) } }
}

@Composable
private fun ChangelogCard(draft: ReleaseNotesDraft, onEdit: (ReleaseNotesDraft) -> Unit) {
    PhaseContainer(
        title = "Changelog",
        subtitle = "One line per change, shown as a bullet in the Changelog window.",
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(20.dp)
    ) {
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each row's callbacks rebuild the bullet list at that row's index and pass a whole
            // new draft to onEdit, so the caller owns the state and this card only renders what it
            // is given.
            draft.bulletPoints.forEachIndexed { index, point ->
                BulletPointCard(
                    point = point,
                    index = index,
                    onChange = { text ->
                        onEdit(draft.copy(bulletPoints = draft.bulletPoints.updated(index, text)))
                    },
                    onRemove = {
                        onEdit(draft.copy(bulletPoints = draft.bulletPoints.removed(index)))
                    }
                )
            }
            // Appending an empty string adds a blank row ready for typing. toImmutableList is
            // needed because + on the list yields a plain List.
            PhaseButton(
                onClick = {
                    onEdit(draft.copy(bulletPoints = (draft.bulletPoints + "").toImmutableList()))
                },
                text = "Add bullet point",
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
