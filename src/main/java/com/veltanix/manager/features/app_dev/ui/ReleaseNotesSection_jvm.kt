/*
 * Renders a developer panel section for release notes with two actions: opening an editor window
 * and resetting the stored app version so the What's new screen counts as unseen. The editor's
 * visibility and the reset confirmation live in remembered Compose state. Previews from the editor
 * go to the injected view model as an action rather than being handled here.
 */
package com.veltanix.manager.features.app_dev.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.veltanix.manager.features.app_dev.release_notes.ui.ReleaseNotesEditorWindow
import com.veltanix.manager.features.app_dev.ui.components.DevContainer
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.app_update.AppInfoRepository
import com.veltanix.manager.features.app_update.redux.AppUpdateAction
import com.veltanix.manager.features.app_update.redux.AppUpdateViewModel
import com.veltanix.manager.ui_components.buttons.PhaseButton
import com.veltanix.manager.ui_components.buttons.PhaseOutlinedButton

import org.koin.compose.koinInject

import kotlinx.coroutines.launch

@Composable
fun ReleaseNotesSection() {
    val repository: AppInfoRepository = koinInject()
    val model: AppUpdateViewModel = koinInject()
    // Coroutines launched in this scope are cancelled when the section leaves composition, so a
    // pending version write can be abandoned.
    val scope = rememberCoroutineScope()
    var showEditor by remember { mutableStateOf(false) }
    // Nothing here sets this back to false, so the confirmation stays shown for the life of this
    // composition.
    var isMarkedUnseen by remember { mutableStateOf(false) }

    DevContainer("Release notes", true) {
        Spacer(modifier = Modifier.height(12.dp))
        PhaseButton(
            text = "Open release notes editor",
            modifier = Modifier.fillMaxWidth(),
            onClick = { showEditor = true },
        )
        Spacer(modifier = Modifier.height(8.dp))
        PhaseOutlinedButton(
            text = "Mark What's new as unseen",
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                scope.launch {
                    // A version older than any release makes the What's new screen count as unseen
                    repository.setAppVersion("0.0.0")
                    // This runs only after setAppVersion returns normally; if that call throws,
                    // the coroutine ends first and the confirmation never appears.
                    isMarkedUnseen = true
                }
            },
        )
        Text(
            text = "It then opens by itself on the next launch, or at this session's next update check.",
            style = MaterialTheme.typography.bodySmall,
            color = AppColors.grayLight,
        )
        if (isMarkedUnseen) {
            Text(
                text = "Marked as unseen.",
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }

    // The window is composed outside DevContainer, and onDismiss removes it by clearing this flag.
    if (showEditor) {
        // The preview callback passes pages and format through unchanged as a PreviewWhatsNew
        // action.
        ReleaseNotesEditorWindow(
            onCloseRequest = { showEditor = false },
            onShowInApp = { pages, format ->
                model.dispatch(AppUpdateAction.PreviewWhatsNew(pages, format))
            },
        )
    }
}
