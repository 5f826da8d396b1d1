/*
 * Builds parts of a log viewer screen: an options row tied to a LogViewerState, a coloured
 * feedback pill, a row of four action buttons, and the conversion of a LogRecord into highlighted
 * text. The options row reads and writes autoRefresh and tall on the shared state directly, and
 * shows the pill only while feedback is non-null. The action row only forwards clicks to its
 * callbacks. Highlighting applies the matcher's ranges to the record's display text.
 */
package com.veltanix.manager.features.app_dev.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.logger.LogRecord
import com.veltanix.manager.features.app_dev.logs.LogMatcher
import com.veltanix.manager.features.app_dev.logs.displayText
import com.veltanix.manager.features.app_dev.logs.highlightRanges
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.buttons.PhaseButton
import com.veltanix.manager.ui_components.buttons.PhaseOutlinedButton

/**
 * Used as a background span, so the 0.35 alpha lets the log text stay readable over the highlight.
 */
private val HIGHLIGHT_COLOR = Color(0xFFB7900D).copy(alpha = 0.35f)

/**
 * A 50 percent corner radius gives fully rounded ends; clip and border share the shape so their
 * outlines match.
 */
private val PILL_SHAPE = RoundedCornerShape(50)

@Composable
private fun LogOptionsRow(state: LogViewerState) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The checkbox writes straight into the shared state rather than going through a callback.
        Checkbox(checked = state.autoRefresh, onCheckedChange = { state.autoRefresh = it })
        Text("Auto-refresh", fontSize = 13.sp)
        Spacer(modifier = Modifier.width(8.dp))
        PhaseOutlinedButton(
            text = if (state.tall) "Shrink" else "Expand",
            onClick = { state.tall = !state.tall }
        )
        // The weighted spacer takes the leftover width, pushing the feedback pill to the right
        // end.
        Spacer(modifier = Modifier.weight(1f))
        // Reading the property once into a local lets the null check smart-cast and keeps the
        // check and the call on the same value.
        val feedback = state.feedback
        if (feedback != null) FeedbackPill(feedback)
    }
}

@Composable
private fun FeedbackPill(message: String) {
    // Failed exports are shown in red, every other message in green
    val color = if (message.startsWith("Export failed")) AppColors.red else AppColors.green
    // One line with an ellipsis keeps a long message from making the row taller.
    Text(
        text = message,
        modifier = Modifier
            .clip(PILL_SHAPE)
            .background(color.copy(alpha = 0.3f))
            .border(1.dp, color.copy(alpha = 0.7f), PILL_SHAPE)
            .padding(horizontal = 8.dp, vertical = 3.dp),
        color = Color.White,
        fontSize = 11.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}

@Composable
private fun LogActionsRow(
    onRefresh: () -> Unit,
    onCopyAll: () -> Unit,
    onExport: () -> Unit,
    onClear: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Equal weights give each button the same share of the width left after the 8 dp gaps.
        PhaseButton(text = "Refresh", modifier = Modifier.weight(1f), onClick = onRefresh)
        PhaseButton(text = "Copy All", modifier = Modifier.weight(1f), onClick = onCopyAll)
        PhaseButton(text = "Export File", modifier = Modifier.weight(1f), onClick = onExport)
        PhaseButton(text = "Clear", modifier = Modifier.weight(1f), onClick = onClear)
    }
}

private fun LogRecord.toAnnotatedString(matcher: LogMatcher): AnnotatedString {
    val text = displayText()
    // Ranges index into the display text; an empty list returns the text unstyled.
    val ranges = highlightRanges(matcher)
    val builder = AnnotatedString.Builder()
    builder.append(text)
    for (range in ranges) {
        // Ranges are inclusive, while addStyle takes an exclusive end
        builder.addStyle(
            SpanStyle(background = HIGHLIGHT_COLOR),
            range.first,
            range.last + 1
        )
    }
    return builder.toAnnotatedString()
}
