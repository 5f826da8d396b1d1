/*
 * Builds the app's left navigation panel, 230 dp wide, from a LeftPanelState. NavLeftPanelView
 * picks the visible menu entries and hands them to NavLeftPanelColumn. NavLeftPanelColumn stacks
 * the logo and version, one MenuItem per entry, the shortcut links, the account row and the
 * switch-device row. Each MenuItem gets its selection colours and an animated horizontal inset
 * from rememberMenuItemInset, and its badge from ExtraContent. Each clickable row shares one
 * MutableInteractionSource with its animated icon or picture, so the icon sees the row's
 * interactions. The onRecompose callbacks run at the start of each composition pass, so callers
 * can observe recompositions.
 */
package com.veltanix.manager.ui_components.nav_left_panel

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.text.font.FontWeight
import com.veltanix.manager.features.app.AppVersion
import com.veltanix.manager.features.app_navigation.NavigationSection
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.PhaseAnimatedIcon
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.ui_components.PhaseIconMotion
import com.veltanix.manager.ui_components.buttons.ShortcutButton
import com.veltanix.manager.ui_components.images.ProfilePicture
import com.veltanix.manager.ui_components.layouts.VerticalFitOrScroll
import com.veltanix.manager.ui_components.phaseHoverMotion
import com.veltanix.manager.ui_components.rememberMotionPlaying
import com.veltanix.manager.utils.applyHandCursor
import com.veltanix.manager.utils.darken
import com.veltanix.manager.utils.drawVerticalLine
import com.veltanix.manager.utils.openLinkInBrowser
import com.veltanix.manager.utils.painterFromResourcePath
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.home_left_panel_link_help
import com.veltanix.phase_manager.resources.home_left_panel_link_tutorials
import com.veltanix.phase_manager.resources.illu_logo_phase_manager
import com.veltanix.phase_manager.resources.my_account_connected_products
import com.veltanix.phase_manager.resources.my_account_title
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Standard horizontal padding for menu items
 */
private val MENU_ITEM_BASE_HORIZONTAL_PADDING = 16.dp

/**
 * Extra inset applied to non-selected menu items.
 */
private val MENU_ITEM_UNSELECTED_INSET = 4.dp
/**
 * Motion that UserInfo applies, through phaseHoverMotion, to the box around the profile picture.
 * It is kept at top level so every composition reuses the same instance.
 */
private val PROFILE_PICTURE_MOTION = PhaseIconMotion.Transform(1.08f)

/**
 * Composable representing the left navigation panel.
 */
@Composable
@Suppress("FunctionNaming")
fun NavLeftPanelView(
    state: LeftPanelState,
    isUserAdvanced: Boolean,
    onMenuItemClicked: (MenuItemData) -> Unit,
    onSwitchDeviceClicked: () -> Unit,
    modifier: Modifier = Modifier,
    onRecompose: () -> Unit = {},
    onMenuItemRecompose: (NavigationSection) -> Unit = {}
) {
    // Runs on every pass through this body, before anything else, so it fires once per
    // recomposition of the panel.
    onRecompose()
    val menuDefinition = state.menuDefinition
    // The list is rebuilt only when the menu definition or the advanced flag changes. Advanced
    // items come first. For example, advanced [A] and main [M1, M2] give [A, M1, M2], while a
    // non-advanced user gets [M1, M2]. The account entry is not in this list; UserInfo renders it
    // separately.
    val menuItems =
        remember(menuDefinition, isUserAdvanced) {
            buildList {
                if (isUserAdvanced) {
                    addAll(state.menuDefinition.advancedItems)
                }
                addAll(state.menuDefinition.mainItems)
            }
        }

    // The fixed width and the vertical line are applied to the outer container. The caller's
    // modifier comes first, so it is applied before them.
    VerticalFitOrScroll(
        modifier = modifier
            .width(230.dp)
            .drawVerticalLine()
    ) {
        // Callbacks are passed through unchanged; selection and enabled state are worked out
        // inside the column from the same state object.
        NavLeftPanelColumn(
            state = state,
            navigationItems = menuItems,
            onMenuItemClicked = onMenuItemClicked,
            onSwitchDeviceClicked = onSwitchDeviceClicked,
            onMenuItemRecompose = onMenuItemRecompose
        )
    }
}

@Composable
private fun NavLeftPanelColumn(
    state: LeftPanelState,
    navigationItems: List<MenuItemData>,
    onMenuItemClicked: (MenuItemData) -> Unit,
    onSwitchDeviceClicked: () -> Unit,
    onMenuItemRecompose: (NavigationSection) -> Unit
) {
    // These state fields are read once here and shared by every menu item drawn below.
    val hasConnectedProduct = state.hasConnectedProduct
    val currentMenuItemType = state.currentMenuItemType
    val hasUpdate = state.hasUpdate
    Column {
        Spacer(Modifier.height(35.dp))

        Column(modifier = Modifier.padding(horizontal = 28.dp)) {
            Image(
                painter = painterResource(Res.drawable.illu_logo_phase_manager),
                contentDescription = "Phase Manager Logo",
                modifier = Modifier.width(157.dp).height(21.dp)
            )

            Text(
                text = "V " + AppVersion.get(),
                color = AppColors.gray
            )
        }

        Spacer(Modifier.height(8.dp))

        // Menu list
        navigationItems.forEach { data ->
            key(data.type) {
                // One enabled value feeds both the row and its badge, so a disabled item never
                // shows a badge.
                val enabled = data.isEnabled(hasConnectedProduct)
                // An item counts as selected only when its type equals the current section. The
                // account section is handled separately by UserInfo.
                MenuItem(
                    menuItemData = data,
                    selected = data.type == currentMenuItemType,
                    enabled = enabled,
                    onClick = { onMenuItemClicked(data) },
                    onRecompose = { onMenuItemRecompose(data.type) },
                    extraContent = {
                        ExtraContent(
                            menuItemData = data,
                            hasUpdate = hasUpdate,
                            enabled = enabled
                        )
                    }
                )
            }
        }

        // The weighted spacer takes the leftover height, pushing the shortcuts, account row and
        // switch-device row to the bottom of the column.
        Spacer(Modifier.weight(1f))

        // Shortcuts
        Column(modifier = Modifier.padding(horizontal = 28.dp)) {
            // Both shortcuts open URLs taken from the current menu definition when clicked. The
            // first button is given an empty icon slot; the second keeps the button's default.
            ShortcutButton(
                title = stringResource(Res.string.home_left_panel_link_tutorials),
                leftIconContent = {},
                onClick = { openLinkInBrowser(state.menuDefinition.setupTutorialsUrl) }
            )
            Spacer(Modifier.height(12.dp))
            ShortcutButton(
                title = stringResource(Res.string.home_left_panel_link_help),
                onClick = { openLinkInBrowser(state.menuDefinition.helpCenterUrl) }
            )
        }

        // The account row below is selected only while the current section is MY_ACCOUNT. Clicking
        // it passes the definition's accountItem to the same onMenuItemClicked used by the menu
        // list.
        Spacer(Modifier.height(10.dp))

        // User info
        UserInfo(
            accountMenuItem = state.menuDefinition.accountItem,
            userName = state.userName,
            userProfilePictureUrl = state.userProfilePictureUrl,
            selected = state.currentMenuItemType == NavigationSection.MY_ACCOUNT,
            onMenuItemClicked = onMenuItemClicked
        )

        // Switch device cta
        SwitchDeviceControl(
            onSwitchDeviceClicked = onSwitchDeviceClicked
        )

        Spacer(Modifier.height(16.dp))
    }
}

@Composable
private fun SwitchDeviceControl(onSwitchDeviceClicked: () -> Unit) {
    // The clickable row and the arrow icon share this one source, so the icon receives
    // interactions from the whole row, not just its own 14 dp bounds.
    val interactionSource = remember { MutableInteractionSource() }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 60.dp)
            .applyHandCursor()
            .clickable(
                interactionSource = interactionSource,
                indication = LocalIndication.current,
                onClick = onSwitchDeviceClicked
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(Modifier.width(28.dp))

        PhaseAnimatedIcon(
            icon = PhaseIcon.ARROW_LEFT,
            contentDescription = "Switch device icon",
            tint = AppColors.grayLight,
            interactionSource = interactionSource,
            modifier = Modifier.size(14.dp)
        )

        Spacer(Modifier.width(16.dp))

        Text(
            text = stringResource(Res.string.my_account_connected_products),
            color = AppColors.grayLight,
            fontSize = 14.sp,
            fontWeight = FontWeight.Light,
            lineHeight = 14.sp
        )
    }
}

@Composable
private fun ExtraContent(
    menuItemData: MenuItemData,
    hasUpdate: Boolean,
    enabled: Boolean
) {
    // The badge shows when the item has hasBadge set, or is the UPDATES section while hasUpdate is
    // true, and in either case only when the item is enabled. For example, UPDATES with hasUpdate
    // true but disabled shows nothing.
    if ((menuItemData.hasBadge || (menuItemData.type == NavigationSection.UPDATES && hasUpdate)) && enabled) {
        // The gap sits inside the branch, so items without a badge get no trailing space.
        Spacer(Modifier.width(12.dp))

        Image(
            painter =
                painterFromResourcePath(
                    PhaseIcon.UPDATE_NOTIFICATION.path
                ),
            contentDescription = "Update notification",
            colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.primary)
        )
    }
}

@Composable
fun MenuItem(
    menuItemData: MenuItemData,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onRecompose: () -> Unit = {},
    extraContent: @Composable RowScope.() -> Unit = {}
) {
    // Called on every composition pass of this item. NavLeftPanelColumn forwards it with the
    // item's section type.
    onRecompose()
    val label = stringResource(menuItemData.title)
    val interactionSource = remember { MutableInteractionSource() }
    // Holds 0 dp for a selected item and MENU_ITEM_UNSELECTED_INSET otherwise, animating between
    // the two when selection changes.
    val extraOffsetState = rememberMenuItemInset(selected)

    // Modifier order matters here. The offset comes first, so the outer padding, rounded
    // background and click area all slide together. The 16 dp padding before clip leaves a margin
    // outside the rounded shape. The 12/2 dp padding after clickable lies inside the click area,
    // so the whole background is clickable. The offset lambda reads the animated value during
    // placement, not during composition.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 47.dp)
            .offset { IntOffset(extraOffsetState.value.roundToPx(), 0) }
            .padding(horizontal = MENU_ITEM_BASE_HORIZONTAL_PADDING)
            .clip(RoundedCornerShape(4.dp))
            .background(
                when {
                    selected -> AppColors.grayDark.darken(0.3f)
                    else -> Color.Transparent
                }
            )
            .then(
                if (enabled) {
                    // Only enabled items get the hand cursor. The clickable below also receives
                    // the enabled flag, so disabled items ignore clicks.
                    Modifier
                        .applyHandCursor()
                } else {
                    Modifier
                }
            )
            .clickable(
                interactionSource = interactionSource,
                indication = LocalIndication.current,
                enabled = enabled,
                onClick = onClick
            )
            .padding(horizontal = 12.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is optional, and its trailing gap is added only with it, so icon-less labels
        // start at the row's inner padding.
        if (menuItemData.icon != null) {
            PhaseAnimatedIcon(
                icon = menuItemData.icon,
                contentDescription = label,
                tint = when {
                    // Selected is checked before enabled, so a selected item gets the primary tint
                    // even when disabled. Unselected disabled items use grayLight at 40% alpha.
                    selected -> MaterialTheme.colorScheme.primary
                    enabled -> AppColors.grayLight
                    else -> AppColors.grayLight.copy(alpha = 0.4f)
                },
                interactionSource = interactionSource,
                modifier = Modifier.size(22.dp),
                selected = selected
            )

            Spacer(Modifier.width(12.dp))
        }

        // Text colour follows the same priority as the icon tint, with white for the selected
        // state.
        Text(
            text = label,
            color = when {
                selected -> Color.White
                enabled -> AppColors.grayLight
                else -> AppColors.grayLight.copy(alpha = 0.4f)
            },
            fontSize = 14.sp,
            lineHeight = 14.sp
        )

        // The caller's slot is drawn last in the RowScope, after the label; the panel uses it for
        // the update badge.
        extraContent()
    }
}

@Composable
private fun UserInfo(
    accountMenuItem: MenuItemData,
    userName: String,
    userProfilePictureUrl: String?,
    selected: Boolean,
    onMenuItemClicked: (MenuItemData) -> Unit
) {
    // This source is shared by the clickable row and rememberMotionPlaying, whose result, together
    // with selected, drives the picture's hover motion.
    val interactionSource = remember { MutableInteractionSource() }
    val motionPlaying = rememberMotionPlaying(interactionSource, selected)

    Row(
        modifier = Modifier
            .heightIn(min = 60.dp)
            .applyHandCursor()
            .clickable(
                interactionSource = interactionSource,
                indication = LocalIndication.current,
                onClick = { onMenuItemClicked(accountMenuItem) }
            )
            .padding(horizontal = 28.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(Modifier.phaseHoverMotion(PROFILE_PICTURE_MOTION, motionPlaying)) {
            ProfilePicture(userName, userProfilePictureUrl)
        }

        // A blank user name falls back to the account title string for display, while
        // ProfilePicture still receives the raw userName.
        Text(
            text = userName.ifBlank { stringResource(Res.string.my_account_title) },
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .weight(1f),
            color = if (selected) Color.White else AppColors.grayLight,
            fontSize = 14.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
        )
    }
}

/**
 * A 140 ms tween with FastOutSlowInEasing for the inset. Keeping it at top level lets every menu
 * item reuse one spec.
 */
private val MENU_ITEM_INSET_ANIMATION = tween<Dp>(140, easing = FastOutSlowInEasing)

@Composable
fun rememberMenuItemInset(selected: Boolean): State<Dp> {
    // Selected items target 0 dp and unselected ones 4 dp. Toggling selection animates the
    // returned state between the two over 140 ms, and callers read it through the State without
    // recomposing.
    val target = if (selected) 0.dp else MENU_ITEM_UNSELECTED_INSET
    return animateDpAsState(
        targetValue = target,
        animationSpec = MENU_ITEM_INSET_ANIMATION,
        label = "MenuItemInset"
    )
}
