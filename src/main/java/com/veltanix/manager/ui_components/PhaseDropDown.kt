/*
 * The app's dropdowns: a rounded field showing the current choice that opens a scrollable list of
 * the choices below it. Opening the list scrolls it so the current choice sits just below the top
 * row.
 */
package com.veltanix.manager.ui_components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.veltanix.manager.features.app_theme.ui.AppColors

/**
 * The same 8 dp rounded shape is used for the field's border and for the open list's background
 * and border, so the closed and open states have matching corners.
 */
private val dropDownShape = RoundedCornerShape(8.dp)

/**
 * A dropdown of [items] with [selectedItemId] shown in the field. Each item, in the field and in
 * the list, shows its text when it is a string and then whatever [title] draws for it, given
 * whether it is the selected one and the text colour to use.
 */
@Composable
fun <T> PhaseDropDown(
    items: List<T>,
    selectedItemId: T?,
    title: @Composable RowScope.(item: T, isSelected: Boolean, textColor: Color) -> Unit,
    modifier: Modifier = Modifier,
    onSelectItem: (T) -> Unit,
) {
    // Builds one entry for both the field and the list rows. A CharSequence item first gets its
    // text as a single ellipsized line, and then title draws after it in the same Row. An item of
    // any other type shows only what title draws.
    val itemRow: @Composable (T, Boolean, Color) -> Unit = { item, isSelected, color ->
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (item is CharSequence) {
                Text(item.toString(), color = color, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            title(item, isSelected, color)
        }
    }
    // The field always passes isSelected = true and white text. List rows compare each item with
    // selectedItemId using equals, so every item equal to the selection is drawn white and marked
    // selected, and the rest are drawn light gray.
    DropDownFrame(
        items = items,
        selected = selectedItemId,
        modifier = modifier,
        field = { if (selectedItemId != null) itemRow(selectedItemId, true, Color.White) },
        row = { item -> itemRow(item, item == selectedItemId, if (item == selectedItemId) Color.White else AppColors.grayLight) },
        onSelect = onSelectItem,
    )
}

/**
 * A dropdown of [items] labelled by [itemLabel], with an arrow after the field's label; the field
 * shows `itemLabel(selected)`, so [itemLabel] names the empty choice too.
 */
@Composable
fun <T> PhaseIconTextDropDown(
    items: List<T>,
    selected: T?,
    itemLabel: (T?) -> String,
    modifier: Modifier = Modifier,
    onSelect: (T?) -> Unit,
) {
    // itemLabel is called with selected even when it is null, so it has to return a label for the
    // empty choice. List rows here are plain Text with no title slot.
    DropDownFrame(
        items = items,
        selected = selected,
        modifier = modifier,
        field = { Text(itemLabel(selected), color = Color.White, maxLines = 1, overflow = TextOverflow.Ellipsis) },
        row = { item -> Text(itemLabel(item), color = if (item == selected) Color.White else AppColors.grayLight) },
        onSelect = onSelect,
    )
}

/**
 * The frame shared by both dropdowns. field draws the closed state, row draws one list entry, and
 * onSelect receives the clicked item once the list has closed.
 */
@Composable
private fun <T> DropDownFrame(
    items: List<T>,
    selected: T?,
    modifier: Modifier,
    field: @Composable () -> Unit,
    row: @Composable (T) -> Unit,
    onSelect: (T) -> Unit,
) {
    // The open state is held only in this composition, so callers can neither open nor close the
    // list themselves.
    var expanded by remember { mutableStateOf(false) }
    // The field's measured size in pixels. Its height places the popup and its width sizes the
    // list. Before the first measure it is zero, which gives a zero offset and the 120 dp minimum
    // width.
    var fieldSize by remember { mutableStateOf(IntSize.Zero) }
    val density = LocalDensity.current
    Box(modifier) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .onSizeChanged { fieldSize = it }
                .border(1.dp, AppColors.grayDarkLight, dropDownShape)
                .clickable { expanded = !expanded }
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight gives the field content all the width the arrow leaves, which keeps the
            // arrow at the right end.
            Box(Modifier.weight(1f)) { field() }
            Icon(
                imageVector = if (expanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                contentDescription = null,
                tint = AppColors.grayLight,
            )
        }
        // The list state and the scroll effect exist only while the list is expanded. Each opening
        // therefore starts from a fresh state and runs the scroll again.
        if (expanded) {
            val listState = rememberLazyListState()
            // indexOf returns the first index equal to selected. It returns -1 when selected is
            // null or not in items, and then no scroll happens.
            val selectedIndex = items.indexOf(selected)
            LaunchedEffect(Unit) {
                // Scrolls to the item just before the selection so that item shows above it. For
                // example, selectedIndex 5 scrolls to item 4, and index 0 is clamped to 0.
                if (selectedIndex != -1) listState.scrollToItem((selectedIndex - 1).coerceAtLeast(0))
            }
            // An offset of y = fieldSize.height puts the list's top at the field's bottom edge.
            // Dismiss requests from the focusable popup close the list.
            Popup(
                offset = IntOffset(0, fieldSize.height),
                onDismissRequest = { expanded = false },
                properties = PopupProperties(focusable = true),
            ) {
                // The width is the field's width in dp but never below 120 dp. The height grows
                // with the items up to 240 dp, and beyond that the list scrolls.
                LazyColumn(
                    state = listState,
                    modifier = Modifier
                        .width(with(density) { fieldSize.width.toDp() }.coerceAtLeast(120.dp))
                        .heightIn(max = 240.dp)
                        .background(MaterialTheme.colorScheme.surface, dropDownShape)
                        .border(1.dp, AppColors.grayDarkLight, dropDownShape),
                ) {
                    itemsIndexed(items) { _, item ->
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // The list closes before the callback runs, both within the
                                    // same click.
                                    expanded = false
                                    onSelect(item)
                                }
                                .padding(horizontal = 12.dp, vertical = 8.dp),
                        ) { row(item) }
                    }
                }
            }
        }
    }
}
