/*
 * Builds the app's menus from a list of MenuGroup definitions in two forms: a native menu bar for
 * macOS windows and a custom popup bar for Windows that opens from a window button. Both forms
 * build each MenuAction.Item's text through the same title helpers. These helpers resolve the
 * string resource with its arguments and add a radio mark when selected is non-null. The native
 * bar keeps submenus nested. The Windows bar flattens them into one column per group, and running
 * any item closes both its dropdown and the whole bar. hasSameShape compares two action trees by
 * structure only and ignores item labels, state and callbacks.
 */
package com.veltanix.manager.ui_components.menu

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.Surface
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
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.MenuBar
import androidx.compose.ui.window.MenuScope
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.app_wifi.WifiAnalyzer
import com.veltanix.manager.features.os_notifications.NotificationManager
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.ui_components.buttons.WindowActionButton
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.app_name
import com.veltanix.phase_manager.resources.menu_about_phase_manager

import org.jetbrains.compose.resources.getString
import org.jetbrains.compose.resources.stringResource

// Replaces every submenu by its own (recursively flattened) items.
internal fun List<MenuAction>.flattenSubmenus(): List<MenuAction> {
    // Order is preserved and nesting of any depth is removed, while separators inside a submenu
    // are kept. For example, [A, Submenu(B, Sep, C), D] becomes [A, B, Sep, C, D], and an empty
    // submenu adds nothing.
    return buildList {
        this@flattenSubmenus.forEach { action ->
            when (action) {
                is MenuAction.Submenu -> addAll(action.items.flattenSubmenus())
                else -> add(action)
            }
        }
    }
}

// Submenus match by label and item structure; other actions match by type only.
internal fun MenuAction.hasSameShape(other: MenuAction): Boolean {
    // A Submenu matches another only if the labels, item counts and every child pair match, in
    // order. The zip lines up each pair because the sizes were checked first.
    if (this is MenuAction.Submenu) {
        return other is MenuAction.Submenu &&
            label == other.label &&
            items.size == other.items.size &&
            items.zip(other.items).all { (current, updated) -> current.hasSameShape(updated) }
    }

    // For anything other than a submenu, the runtime class decides. Two Items with different
    // labels, arguments, enabled flags or callbacks still have the same shape, but an Item and a
    // Separator do not.
    return this::class == other::class
}

/**
 * A null selected means the item is not a radio option, so the text is returned unchanged. true
 * adds a filled circle and false a hollow one, so radioMarked("Dark", false) gives "○ Dark".
 */
internal fun radioMarked(text: String, selected: Boolean?): String = when (selected) {
    null -> text
    true -> "● $text"
    false -> "○ $text"
}

/**
 * This is the suspending counterpart of title() for code running outside composition. Both spread
 * labelArgs as format arguments and apply the same radio marking.
 */
internal suspend fun MenuAction.Item.resolveTitle(): String {
    return radioMarked(
        text = getString(label, *labelArgs.toTypedArray()),
        selected = selected
    )
}

@Composable
internal fun MenuAction.Item.title(): String {
    return radioMarked(
        text = stringResource(label, *labelArgs.toTypedArray()),
        selected = selected
    )
}

/**
 * Each group becomes a top-level native menu, titled by its title resource and placed in list
 * order.
 */
@Composable
fun FrameWindowScope.AdditionalMacAppMenuBar(
    groups: List<MenuGroup>
) {
    MenuBar {
        groups.forEach { group ->
            Menu(
                text = stringResource(group.title)
            ) {
                MenuActions(group.items)
            }
        }
    }
}

@Composable
private fun MenuScope.MenuActions(items: List<MenuAction>) {
    // The function recurses into submenus, so nesting is kept in the native bar. Items pass
    // enabled and onClick straight through, with the radio mark already included in their text.
    items.forEach { action ->
        when (action) {
            is MenuAction.Item -> Item(
                text = action.title(),
                enabled = action.enabled,
                onClick = action.onClick
            )
            is MenuAction.Separator -> Separator()
            is MenuAction.Submenu -> Menu(
                text = stringResource(action.label)
            ) {
                MenuActions(action.items)
            }
        }
    }
}

@Composable
fun WindowsMenu(
    groups: List<MenuGroup>,
    onAboutClick: () -> Unit,
    notificationManager: NotificationManager,
    wifiAnalyzer: WifiAnalyzer
) {
    // showMenu switches between the menu button and the open bar. Exactly one of them is composed
    // at any time, so the bar takes the button's place while it is open.
    var showMenu by remember { mutableStateOf(false) }

    Box(
        modifier = Modifier.padding(start = 4.dp),
        contentAlignment = Alignment.TopStart
    ) {
        if (!showMenu) {
            // One click opens the bar and, in the same callback, asks the notification manager and
            // the Wi-Fi analyzer to refresh their permission status.
            WindowActionButton(
                icon = PhaseIcon.MENU,
                colorTint = Color.White,
                onIconClicked = {
                    showMenu = true
                    notificationManager.refreshPermissionStatus()
                    wifiAnalyzer.refreshLocationPermissionStatus()
                },
                iconSize = 18.dp
            )
        } else {
            // The popup is focusable and dismisses on back press or an outside click. Both paths
            // call onDismissRequest, which clears showMenu and brings the button back.
            Popup(
                offset = IntOffset(x = 0, y = -102),
                onDismissRequest = { showMenu = false },
                properties = PopupProperties(
                    focusable = true,
                    dismissOnBackPress = true,
                    dismissOnClickOutside = true
                )
            ) {
                Row(
                    modifier = Modifier.background(Color.Black),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // A fixed first menu, titled with the app name, holds only the About item and
                    // always comes before the caller's groups.
                    HorizontalMenuItem(
                        title = stringResource(Res.string.app_name),
                        items = listOf(
                            MenuAction.Item(
                                label = Res.string.menu_about_phase_manager,
                                onClick = onAboutClick
                            ),
                        ),
                        onActionExecuted = { showMenu = false }
                    )

                    // Every group gets its own title in the bar. The shared onActionExecuted
                    // closes the whole bar after any item in any group runs.
                    groups.forEach { group ->
                        HorizontalMenuItem(
                            title = stringResource(group.title),
                            items = group.items,
                            onActionExecuted = { showMenu = false }
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun HorizontalMenuItem(
    title: String,
    items: List<MenuAction>,
    onActionExecuted: () -> Unit
) {
    // expanded belongs to this one title, and clicking the title toggles it open or closed.
    var expanded by remember { mutableStateOf(false) }

    Box(
        modifier = Modifier
            .clickable { expanded = !expanded }
            .height(24.dp)
            .padding(horizontal = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = title,
            color = Color.White,
            fontSize = 11.sp,
            style = MaterialTheme.typography.bodyMedium
        )
    }

    // The dropdown is a separate popup placed below the title. Dismissing it only collapses this
    // dropdown, while the outer bar stays open.
    if (expanded) {
        Popup(
            offset = IntOffset(0, 44),
            onDismissRequest = { expanded = false },
            properties = PopupProperties(focusable = true)
        ) {
            Surface(
                shape = RoundedCornerShape(4.dp),
                color = Color.White,
                shadowElevation = 8.dp
            ) {
                Column(
                    modifier = Modifier
                        .width(IntrinsicSize.Max)
                        .padding(vertical = 4.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                     // Submenus are flattened first, so the Submenu branch further down is never
                     // reached for this list. Their items appear inline instead.
                     items.flattenSubmenus().forEach { action ->
                        val interactionSource = remember { MutableInteractionSource() }
                        val isHovered by interactionSource.collectIsHoveredAsState()
                        val isPressed by interactionSource.collectIsPressedAsState()
                        val isFocused by interactionSource.collectIsFocusedAsState()
                        // An item counts as active when it is hovered, pressed or
                        // keyboard-focused. This one flag drives both the highlight background and
                        // the white text.
                        val isActive = isHovered || isPressed || isFocused

                        // A separator becomes a divider. An item's click runs its own action
                        // first, then closes the whole bar through onActionExecuted, then
                        // collapses this dropdown.
                        when (action) {
                            is MenuAction.Separator -> HorizontalDivider(
                                modifier = Modifier.padding(4.dp),
                                color = AppColors.grayExtraLight
                            )
                            is MenuAction.Item -> {
                                // A disabled item always gets gray text and a transparent
                                // background, whatever its interaction state. An enabled active
                                // item shows white text on the theme's primary color, and
                                // otherwise shows black text on a transparent background.
                                DropdownMenuItem(
                                    text = {
                                        Text(
                                            text = action.title(),
                                            style = MaterialTheme.typography.bodySmall,
                                            color = if (!action.enabled) AppColors.grayLight
                                            else when {
                                                isActive -> Color.White
                                                else -> Color.Black
                                            },
                                            lineHeight = 0.sp
                                        )
                                    },
                                    onClick = {
                                        action.onClick()
                                        onActionExecuted()
                                        expanded = false
                                    },
                                    modifier = Modifier
                                        .heightIn(max = 22.dp)
                                        .padding(horizontal = 2.dp)
                                        .clip(RoundedCornerShape(2.dp))
                                        .background(
                                            if (isActive && action.enabled) MaterialTheme.colorScheme.primary
                                            else Color.Transparent
                                        ),
                                    enabled = action.enabled,
                                    colors = MenuDefaults.itemColors(),
                                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp),
                                    interactionSource = interactionSource
                                )
                            }
                            is MenuAction.Submenu -> Unit
                        }
                    }
                }
            }
        }
    }
}
