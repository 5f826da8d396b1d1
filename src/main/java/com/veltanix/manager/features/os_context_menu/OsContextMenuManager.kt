/*
 * Declares the tray and dock menu contract. rememberTrayManager chooses which implementation of it
 * to use on each desktop platform.
 */
package com.veltanix.manager.features.os_context_menu

import com.veltanix.manager.ui_components.menu.MenuGroup

interface OsContextMenuManager {
    fun initTray(tooltip: String)
    fun setMenu(menuGroups: List<MenuGroup>)
    fun setDockMenu(menuGroups: List<MenuGroup>)
    fun cleanup()
}
