package com.veltanix.manager.features.os_context_menu

import com.veltanix.manager.ui_components.menu.MenuAction

/**
 * Whether two menu items render the same way: same label, label args,
 * selection and enabled state.
 */
internal fun MenuAction.Item.drawsLike(other: MenuAction.Item): Boolean =
    label == other.label &&
        labelArgs == other.labelArgs &&
        selected == other.selected &&
        enabled == other.enabled
