/*
 * Shows the graph definitions as a scrolling column of rows, followed by a button that adds a new
 * one. Every row action is turned into a callback carrying that graph's id. The caller owns the
 * list, the focus and the enabled flags, and recomposes with new values. The only state kept here
 * is each row's rename mode and draft text. `editable` gates every action except focusing a row,
 * which always works.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.phase_monitoring.model.GraphDefinition
import com.veltanix.manager.ui_components.buttons.PhaseButton
import com.veltanix.manager.ui_components.texts.PhaseTextField
import com.veltanix.manager.utils.applyHandCursor
import com.veltanix.manager.utils.roundedBorder

import kotlinx.collections.immutable.ImmutableList

/**
 * The list of graph definitions, with a toggle to show/hide each, rename and
 * delete actions on the focused row, and a button to add one.
 */
@Composable
fun GraphListSection(
    graphs: ImmutableList<GraphDefinition>,
    focusedGraphId: String?,
    editable: Boolean,
    onEnabledChanged: (String, Boolean) -> Unit,
    onFocus: (String) -> Unit,
    onRename: (String, String) -> Unit,
    onDelete: (String) -> Unit,
    onAdd: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier, horizontalAlignment = Alignment.Start) {
        // An empty list shows this hint, but the empty LazyColumn and the add button below are
        // still composed.
        if (graphs.isEmpty()) {
            Text(
                "No graph yet. Add one, then place series in it.",
                style = MaterialTheme.typography.bodySmall,
                color = AppColors.grayLight,
            )
            Spacer(Modifier.height(8.dp))
        }

        // `weight(1f, fill = false)` lets the list grow only to its content, capped at the space
        // that is left. Once there are many graphs the list scrolls, and the add button stays
        // visible below it.
        LazyColumn(
            Modifier.weight(1f, fill = false),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // Keying by id ties each row's remembered rename state to its graph rather than to its
            // position, so deleting a graph above does not shift an open edit onto another row.
            // Duplicate ids make LazyColumn throw.
            items(graphs, key = { it.id }) { graph ->
                GraphRow(
                    definition = graph,
                    focused = graph.id == focusedGraphId,
                    editable = editable,
                    onEnabledChanged = { on -> onEnabledChanged(graph.id, on) },
                    onFocus = { onFocus(graph.id) },
                    onRename = { name -> onRename(graph.id, name) },
                    onDelete = { onDelete(graph.id) },
                )
            }
        }

        Spacer(Modifier.height(8.dp))
        // Uses the same `editable` flag as the rows, so read-only mode blocks adding as well as
        // editing.
        PhaseButton(
            text = "+ ADD GRAPH",
            enabled = editable,
            modifier = Modifier
                .fillMaxWidth()
                .height(30.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AppColors.blue),
            onClick = onAdd,
        )
    }
}

@Composable
private fun GraphRow(
    definition: GraphDefinition,
    focused: Boolean,
    editable: Boolean,
    onEnabledChanged: (Boolean) -> Unit,
    onFocus: () -> Unit,
    onRename: (String) -> Unit,
    onDelete: () -> Unit,
) {
    // `editing` and `draft` belong to this row only. Changing focus does not reset them, so a row
    // whose rename is open keeps its text field even after another row becomes focused.
    var editing by remember { mutableStateOf(false) }
    var draft by remember { mutableStateOf("") }
    // `clip` comes before `background`, so the focus highlight gets rounded corners. `clickable`
    // comes before `padding`, so the padded margin also responds to taps.
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(4.dp))
            .background(if (focused) AppColors.blue.copy(alpha = 0.35f) else Color.Transparent)
            .clickable { onFocus() }
            .padding(horizontal = 6.dp, vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The toggle has its own `clickable`, which takes its taps. Switching a graph on or off
        // therefore reports `onEnabledChanged` without also calling `onFocus`.
        EnabledToggle(
            checked = definition.enabled,
            enabled = editable,
            onChange = onEnabledChanged,
        )
        Spacer(Modifier.width(8.dp))
        if (editing) {
            PhaseTextField(
                value = draft,
                onValueChange = { draft = it },
                modifier = Modifier
                    .weight(1f)
                    .height(28.dp)
                    .roundedBorder(),
                singleLine = true,
                contentPadding = PaddingValues(horizontal = 6.dp, vertical = 0.dp),
            )
            // Passes the draft exactly as typed, with no trimming or empty check, and then leaves
            // editing mode whatever the caller does with the name.
            IconAction(Icons.Filled.Check, "Save the name") {
                onRename(draft)
                editing = false
            }
        } else {
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                Text(
                    definition.title,
                    color = if (definition.enabled) Color.White else AppColors.grayLight,
                    fontSize = 13.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // Builds the subtitle from the series count and the enabled flag. One enabled
                // series gives "1 series", and three series while disabled give "3 series, off".
                Text(
                    (if (definition.allSeries.size == 1) "1 series" else "${definition.allSeries.size} series") +
                        if (definition.enabled) "" else ", off",
                    color = AppColors.gray,
                    fontSize = 10.sp,
                )
            }
            // Rename and delete appear only on the focused row, and only when editable. They
            // belong to the non-editing branch, so they are hidden while the text field is open.
            if (focused && editable) {
                IconAction(Icons.Filled.Edit, "Rename") {
                    // The draft is reseeded from the current title each time editing starts, so
                    // text left over from an earlier edit never shows up.
                    draft = definition.title
                    editing = true
                }
                // Delete calls back straight away, with no confirmation step in this row.
                IconAction(Icons.Filled.Delete, "Delete", tint = AppColors.red, onClick = onDelete)
            }
        }
    }
}

/** A small checkbox-looking toggle, green when on. */
@Composable
fun EnabledToggle(
    checked: Boolean,
    enabled: Boolean,
    onChange: (Boolean) -> Unit,
) {
    // One shape is shared by the clip and the border, so the fill and the outline have the same
    // corners.
    val shape = RoundedCornerShape(3.dp)
    Box(
        Modifier
            .size(16.dp)
            .clip(shape)
            .background(if (checked) AppColors.green else Color.Transparent)
            .border(1.dp, if (checked) AppColors.green else AppColors.grayLight, shape)
            .let { if (enabled) it.applyHandCursor().clickable { onChange(!checked) } else it },
        contentAlignment = Alignment.Center,
    ) {
        // Passes a null content description, so the check mark itself is not announced.
        if (checked) Icon(Icons.Filled.Check, null, Modifier.size(12.dp), tint = Color.White)
    }
}

/** A compact icon button; dimmed and not clickable when disabled. */
@Composable
fun IconAction(
    icon: ImageVector,
    description: String,
    tint: Color = AppColors.grayLight,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // The disabled look keeps the tint's hue and lowers its alpha to 0.4.
    val color = if (enabled) tint else tint.copy(alpha = 0.4f)
    val base = Modifier
        .size(26.dp)
        .clip(RoundedCornerShape(4.dp))
    // Padding comes after `clickable`, so the whole 26 dp square is the click target, while the
    // icon is drawn in the 16 dp left inside the 5 dp inset.
    Icon(
        icon,
        description,
        (if (enabled) base.applyHandCursor().clickable(onClick = onClick) else base).padding(5.dp),
        tint = color,
    )
}

/** A small text button. */
@Composable
fun SmallButton(
    text: String,
    color: Color = AppColors.gray,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // A fixed 26 dp height with zero vertical content padding keeps the button compact. The 4 dp
    // start padding spaces it from whatever sits before it in a row.
    PhaseButton(
        text = text,
        enabled = enabled,
        modifier = Modifier
            .padding(start = 4.dp)
            .height(26.dp),
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
        colors = ButtonDefaults.buttonColors(containerColor = color),
        onClick = onClick,
    )
}
