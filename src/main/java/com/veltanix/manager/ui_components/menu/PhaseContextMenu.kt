/*
 * Draws a context menu as a focusable popup anchored at a window point, listing action rows,
 * switch rows and submenu rows, with optional muted info lines below a divider. PhaseMenuPopup
 * builds the highlight colours and a pixel placement once, then passes the items to PhaseMenuRows,
 * which gives each row a hover source and tracks which single submenu index is open. Every row
 * draws through PhaseMenuRowFrame for shared padding and highlight fill. A submenu row opens a
 * second, non-focusable popup whose panel draws its entries as action rows. Clicking an action row
 * calls onDismiss before the item's handler, so a choice closes the menu.
 */
package com.veltanix.manager.ui_components.menu

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isUnspecified
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.veltanix.manager.ui_components.PhaseSwitch
import com.veltanix.manager.ui_components.layouts.PhaseVerticalScrollbar
import com.veltanix.manager.ui_components.popup.WindowPointPopupPositionProvider
import kotlinx.coroutines.delay

private val menuMinWidth = 128.dp
private val menuShape = RoundedCornerShape(4.dp)
private val menuRowShape = RoundedCornerShape(2.dp)
private val menuPadding = 4.dp
/**
 * Converted to pixels in the placement, so it is the space between a parent row and its submenu
 * panel.
 */
private val submenuGap = 2.dp
/**
 * Shared by the check mark, the submenu arrow and the switch, so trailing widgets line up across
 * rows.
 */
private val trailingSize = 16.dp
private val trailingGap = 12.dp

@Composable
fun PhaseMenuPopup(
    anchorInWindow: Offset,
    items: List<PhaseMenuRow>,
    onDismiss: () -> Unit,
    alignEnd: Boolean = false,
    alignBottom: Boolean = false,
    maxHeight: Dp = Dp.Unspecified,
    info: List<String> = emptyList(),
    accentColor: Color = MaterialTheme.colorScheme.primary,
) {
    // Recomputed only when the accent colour changes, not on every recomposition.
    val highlight = remember(accentColor) { menuHighlight(accentColor) }
    val density = LocalDensity.current
    // Keyed on density as well, because outset and gap are pixel values taken from dp;
    // without that key a density change would leave stale submenu offsets.
    val placement = remember(alignEnd, alignBottom, maxHeight, density) {
        with(density) {
            SubmenuPlacement(
                alignEnd = alignEnd,
                alignBottom = alignBottom,
                maxHeight = maxHeight,
                outset = menuPadding.toPx(),
                gap = submenuGap.toPx(),
            )
        }
    }
    Popup(
        popupPositionProvider = remember(anchorInWindow, alignEnd, alignBottom) {
            WindowPointPopupPositionProvider(alignEnd, alignBottom) { anchorInWindow }
        },
        onDismissRequest = onDismiss,
        properties = PopupProperties(
            focusable = true,
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
        ),
    ) {
        PhaseMenuPanel(maxHeight) {
            PhaseMenuRows(items, highlight, placement, onDismiss)
            // The divider and info lines appear only for a non-empty list, so a menu without info
            // has no trailing divider.
            if (info.isNotEmpty()) {
                HorizontalDivider(
                    modifier = Modifier.padding(vertical = 4.dp),
                    color = Color.Black.copy(alpha = 0.12f),
                )
                info.forEach { PhaseContextMenuInfoRow(it) }
            }
        }
    }
}

@Composable
private fun PhaseMenuPanel(
    maxHeight: Dp,
    rows: @Composable ColumnScope.() -> Unit,
) {
    // The intrinsic max width makes the panel as wide as its widest row, but at least
    // menuMinWidth, so every fillMaxWidth row shares one width and highlights span the panel.
    val modifier = Modifier
        .widthIn(min = menuMinWidth)
        .width(IntrinsicSize.Max)
        .heightIn(max = maxHeight)
        .shadow(4.dp, menuShape)
        .background(Color.White, menuShape)
        .border(1.dp, Color.Black.copy(alpha = 0.16f), menuShape)
        .padding(menuPadding)
    // An unspecified maxHeight sets no height limit, so the panel is a plain column with no scroll
    // state.
    if (maxHeight.isUnspecified) {
        Column(modifier, content = rows)
        return
    }
    val state = rememberScrollState()
    Box(modifier) {
        Column(Modifier.verticalScroll(state), content = rows)
        // maxValue stays 0 while the rows fit, so the scrollbar appears only when the content is
        // taller than maxHeight.
        if (state.maxValue > 0) {
            // matchParentSize sizes this overlay to the scrolling column without changing how the
            // panel is measured.
            Box(Modifier.matchParentSize()) {
                PhaseVerticalScrollbar(state, Modifier.align(Alignment.CenterEnd))
            }
        }
    }
}

@Composable
private fun PhaseContextMenuInfoRow(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 3.dp),
        color = Color.Black.copy(alpha = 0.6f),
        style = MaterialTheme.typography.bodySmall,
    )
}

@Composable
private fun PhaseMenuRows(
    items: List<PhaseMenuRow>,
    highlight: MenuHighlight,
    placement: SubmenuPlacement,
    onDismiss: () -> Unit,
) {
    // At most one submenu is open at a time. It is stored by row index, and null means none is
    // open.
    var openSubmenu by remember { mutableStateOf<Int?>(null) }
    items.forEachIndexed { index, row ->
        key(index) {
            val source = remember { MutableInteractionSource() }
            val isPointed = source.collectIsHoveredAsState().value
            // The delayed effect reads the current row type, even if the list changes during the
            // wait, without the effect restarting.
            val opensSubmenu by rememberUpdatedState(row is PhaseSubmenu)
            // Hover intent: the effect restarts whenever hover changes, so leaving within 250 ms
            // cancels it. Resting 250 ms on a plain or switch row closes any open submenu, and
            // resting on a submenu row opens that one. Leaving a row changes nothing, so the
            // pointer can travel into an open submenu.
            LaunchedEffect(isPointed) {
                if (isPointed) {
                    delay(250)
                    openSubmenu = if (opensSubmenu) index else null
                }
            }
            when (row) {
                is PhaseContextMenuItem ->
                    PhaseContextMenuRow(row, highlight, onDismiss, source)
                is PhaseMenuSwitch ->
                    PhaseMenuSwitchRow(row, highlight, source)
                is PhaseSubmenu -> PhaseSubmenuRow(
                    submenu = row,
                    isOpen = openSubmenu == index,
                    highlight = highlight,
                    placement = placement,
                    source = source,
                    onOpen = { openSubmenu = index },
                    onDismiss = onDismiss,
                )
            }
        }
    }
}

@Composable
private fun PhaseMenuRowFrame(
    isHighlighted: Boolean,
    highlight: MenuHighlight,
    modifier: Modifier,
    content: @Composable RowScope.() -> Unit,
) {
    // Clipping before the background rounds the highlight fill. The caller's modifier is placed
    // before the padding, so the click target covers the whole padded row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(menuRowShape)
            .background(if (isHighlighted) highlight.fill else Color.Transparent)
            .then(modifier)
            .padding(horizontal = 10.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

@Composable
private fun PhaseMenuRowLabel(text: String, color: Color) {
    Text(
        text = text,
        color = color,
        style = MaterialTheme.typography.bodyMedium,
    )
}

@Composable
private fun PhaseContextMenuRow(
    item: PhaseContextMenuItem,
    highlight: MenuHighlight,
    onDismiss: () -> Unit,
    source: MutableInteractionSource = remember { MutableInteractionSource() },
) {
    // Disabled items never count as hovered, so they get no highlight, no highlight text colour
    // and no onHover call.
    val hovered = source.collectIsHoveredAsState().value && item.enabled
    item.onHover?.let { onHover ->
        DisposableEffect(hovered) {
            if (hovered) onHover(true)
            onDispose {
                if (hovered) onHover(false)
            }
        }
    }
    // Only the checked row attaches this requester, so a scrollable panel opens scrolled to the
    // current selection.
    val bringSelectedIntoView = remember { BringIntoViewRequester() }
    if (item.isChecked) {
        LaunchedEffect(bringSelectedIntoView) {
            // Waits one frame so the row is laid out before it asks to be brought into view.
            withFrameNanos {  }
            bringSelectedIntoView.bringIntoView()
        }
    }
    val labelColor = when {
        !item.enabled -> Color.Black.copy(alpha = 0.38f)
        hovered -> highlight.text
        else -> Color.Black
    }
    // onDismiss runs before the item's action, so the menu is already closing when the action
    // runs. The lambda is remembered per item and onDismiss.
    val rowClick = remember(item, onDismiss) {
        {
            onDismiss()
            item.onClick()
        }
    }
    // No indication is drawn; feedback comes only from the frame's hover fill, which shares this
    // interaction source.
    val clickable = Modifier.clickable(
        interactionSource = source,
        indication = null,
        enabled = item.enabled,
        onClick = rowClick,
    )
    PhaseMenuRowFrame(
        isHighlighted = hovered,
        highlight = highlight,
        modifier = if (item.isChecked) {
            // Marks the checked row as selected for accessibility, and attaches the scroll
            // requester to that row only.
            clickable.then(Modifier.semantics { selected = true }
                .bringIntoViewRequester(bringSelectedIntoView))
        } else {
            clickable
        },
    ) {
        PhaseMenuRowLabel(item.label, labelColor)
        if (item.isChecked) {
            Icon(
                imageVector = Icons.Filled.Check,
                contentDescription = null,
                modifier = Modifier
                    .padding(start = trailingGap)
                    .size(trailingSize),
                tint = labelColor,
            )
        }
    }
}

@Composable
private fun PhaseMenuSwitchRow(
    pms: PhaseMenuSwitch,
    highlight: MenuHighlight,
    source: MutableInteractionSource,
) {
    // The source comes from PhaseMenuRows, so the same hover state drives the highlight here and
    // the submenu-closing delay there.
    val hovered = source.collectIsHoveredAsState().value
    PhaseMenuRowFrame(
        isHighlighted = hovered,
        highlight = highlight,
        modifier = Modifier.toggleable(
            value = pms.isOn,
            interactionSource = source,
            indication = null,
            role = Role.Switch,
            onValueChange = remember(pms) { { _: Boolean -> pms.onToggle() } },
        ),
    ) {
        PhaseMenuRowLabel(
            text = pms.label,
            color = if (hovered) highlight.text else Color.Black,
        )
        PhaseSwitch(
            checked = pms.isOn,
            onCheckedChange = null,
            modifier = Modifier
                .padding(start = trailingGap)
                .height(trailingSize),
            colors = switchColors(highlight, hovered),
        )
    }
}

@Composable
private fun PhaseSubmenuRow(
    submenu: PhaseSubmenu,
    isOpen: Boolean,
    highlight: MenuHighlight,
    placement: SubmenuPlacement,
    source: MutableInteractionSource,
    onOpen: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The row stays highlighted while its submenu is open, even after the pointer moves into the
    // submenu.
    val hovered = source.collectIsHoveredAsState().value || isOpen
    val textColor = if (hovered) highlight.text else Color.Black
    // Filled on placement and read lazily by the submenu's anchor lambda, so the submenu follows
    // the row's latest position.
    var coords by remember { mutableStateOf<LayoutCoordinates?>(null) }
    PhaseMenuRowFrame(
        isHighlighted = hovered,
        highlight = highlight,
        modifier = Modifier
            .onPlaced { coords = it }
            .clickable(
                interactionSource = source,
                indication = null,
                onClick = onOpen,
            ),
    ) {
        PhaseMenuRowLabel(submenu.label, textColor)
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier
                .padding(start = trailingGap)
                .size(trailingSize),
            tint = textColor,
        )
    }
    if (isOpen) {
        // Remembered per placement; the anchor lambda reads coords at each positioning and yields
        // null while the row is not attached.
        val subProvider = remember(placement) {
            WindowPointPopupPositionProvider(
                alignEnd = placement.alignEnd,
                alignBottom = placement.alignBottom,
                position = {
                    coords?.takeIf { it.isAttached }?.let(placement::anchorInWindow)
                },
            )
        }
        // This popup takes no focus and dismisses nothing itself. It closes when openSubmenu
        // changes, or with the root popup via onDismiss.
        Popup(
            popupPositionProvider = subProvider,
            properties = PopupProperties(
                focusable = false,
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
            ),
        ) {
            PhaseMenuPanel(placement.maxHeight) {
                // Each entry is an action row with its own interaction source, so entries have no
                // hover-delay logic and open no further submenus.
                submenu.items.forEach { PhaseContextMenuRow(it, highlight, onDismiss) }
            }
        }
    }
}
