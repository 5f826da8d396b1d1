/*
 * Renders the release-notes editor's status panel. panelRows merges result messages and export
 * issues into one list sorted by tone. IssuesPanel shows that list in a scroll area capped at
 * 120dp, and adds an overwrite confirmation row only when the caller flags one as needed.
 */
package com.veltanix.manager.features.app_dev.release_notes.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veltanix.manager.features.app_dev.release_notes.ReleaseNotesIssue
import com.veltanix.manager.features.app_dev.release_notes.ReleaseNotesMessage

/** Lists result messages and issues, plus the overwrite confirmation when it is needed. */
@Composable
private fun IssuesPanel(
    rows: List<ReleaseNotesIssue>,
    result: EditorResult?,
    needsOverwrite: Boolean,
    overwriteConfirmed: Boolean,
    version: String,
    onOverwriteConfirmedChange: (Boolean) -> Unit,
) {
    val messages = result?.messages ?: emptyList()
    // With nothing to show, the panel emits no layout at all, so its padding takes no space.
    if (messages.isEmpty() && rows.isEmpty() && !needsOverwrite) return
    Column(modifier = Modifier.fillMaxWidth().padding(top = 16.dp, end = 14.dp)) {
        if (messages.isNotEmpty() || rows.isNotEmpty()) {
            // EditorScrollbar gets this same state so the bar tracks the list's position.
            val scrollState = rememberScrollState()
            // Box lets the scrollbar overlay the list; rows beyond 120dp of height scroll.
            Box(modifier = Modifier.fillMaxWidth().heightIn(max = 120.dp)) {
                Column(
                    modifier = Modifier.fillMaxWidth().verticalScroll(scrollState),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    for ((text, tone, positive) in panelRows(messages, rows)) {
                        StatusRow(text, tone, positive)
                    }
                }
                EditorScrollbar(scrollState)
            }
        }
        // The overwrite row sits outside the scroll area, so it stays visible however many rows
        // there are.
        if (needsOverwrite) {
            Spacer(Modifier.height(6.dp))
            OverwriteRow(overwriteConfirmed, version, onOverwriteConfirmedChange)
        }
    }
}

/** Builds the panel rows from messages and issues, ordered by tone. */
private fun panelRows(
    results: List<ReleaseNotesMessage>,
    issues: List<ReleaseNotesIssue>,
): List<PanelRow> {
    // Messages keep their own tone and are marked positive; issues are always non-positive.
    val messageRows = results.map { PanelRow(it.text, it.tone, positive = true) }
    val issueRows =
        issues.map {
            // An issue that blocks export gets BLOCKING tone, any other gets NOTE.
            PanelRow(
                text = it.message,
                tone = if (it.blocksExport) StatusTone.BLOCKING else StatusTone.NOTE,
                positive = false,
            )
        }
    // sortedBy is stable, so among rows of equal tone, messages stay ahead of issues in their
    // input order.
    return (messageRows + issueRows).sortedBy { it.tone }
}
