/*
 * The platform-neutral menu model: groups of actions that the menu bar, the Windows popup bar, the
 * tray and the dock all draw in their own way.
 */
package com.veltanix.manager.ui_components.menu

import org.jetbrains.compose.resources.StringResource

/** One entry of a menu: a clickable item, a separator or a nested submenu. */
sealed interface MenuAction {
    /**
     * A clickable row whose text is [label] formatted with [labelArgs]. A non-null [selected] makes
     * it a radio option. [url] is the link the item opens, when it is a web link.
     */
    data class Item(
        val label: StringResource,
        val labelArgs: List<Any> = emptyList(),
        val selected: Boolean? = null,
        val enabled: Boolean = true,
        val url: String? = null,
        val onClick: () -> Unit,
    ) : MenuAction

    data object Separator : MenuAction

    data class Submenu(
        val label: StringResource,
        val items: List<MenuAction>,
    ) : MenuAction
}

/** A top-level menu titled [title]. */
data class MenuGroup(
    val title: StringResource,
    val items: List<MenuAction>,
)
