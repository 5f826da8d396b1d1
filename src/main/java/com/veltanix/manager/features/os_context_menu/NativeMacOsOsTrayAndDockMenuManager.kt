/*
 * Builds and maintains a macOS tray menu and dock menu through native MacosApi calls, mapping
 * integer item ids to Kotlin click handlers. initTray loads the tray icon, registers the tray,
 * dock and menu-will-open callbacks, and then starts the tray. setMenu rebuilds the native tray
 * menu only when the menu structure changes; otherwise it updates labels in place and rebinds
 * handlers by id. setDockMenu always clears and rebuilds the dock menu. Ids count only Item
 * actions in depth-first order, so the rebuild path, the update path and findOldAction must number
 * items the same way.
 */
package com.veltanix.manager.features.os_context_menu

import com.veltanix.logger.Logger
import com.veltanix.manager.platform.macos.api.LeftClickCallback
import com.veltanix.manager.platform.macos.api.MacosApi
import com.veltanix.manager.platform.macos.api.MenuCallback
import com.veltanix.manager.platform.macos.api.OnMenuWillOpenCallback
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.ui_components.menu.MenuAction
import com.veltanix.manager.ui_components.menu.MenuGroup
import com.veltanix.manager.ui_components.menu.flattenSubmenus
import com.veltanix.manager.ui_components.menu.hasSameShape
import com.veltanix.manager.ui_components.menu.resolveTitle
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.app_name
import kotlinx.coroutines.runBlocking

class NativeMacOsOsTrayAndDockMenuManager(
    private val onLeftClick: () -> Unit = {},
) : OsContextMenuManager {
    private val lib = MacosApi.INSTANCE
    // Maps each tray item id to its click handler. The native MenuCallback looks up the id it
    // receives, and an unknown id is silently ignored.
    private val menuCallbacks = mutableMapOf<Int, () -> Unit>()
    // Kept apart from menuCallbacks because dock ids also start at 0 and would otherwise collide
    // with tray ids.
    private val dockMenuCallbacks = mutableMapOf<Int, () -> Unit>()

    private val callback =
        MenuCallback { itemId ->
            menuCallbacks[itemId]?.invoke()
        }

    private val dockCallback =
        MenuCallback { itemId ->
            dockMenuCallbacks[itemId]?.invoke()
        }

    private var onMenuWillOpen: (() -> Unit)? = null

    // Fires when the tray menu is about to open, and does nothing while onMenuWillOpen is null.
    private val onMenuWillOpenCallback =
        OnMenuWillOpenCallback {
            Logger.info("NativeMacOsTrayManager: onMenuWillOpenCallback triggered")
            onMenuWillOpen?.invoke()
        }

    // Set from the tooltip in initTray, so a left click raises the window with that title only
    // once the tray has been initialized.
    private var windowTitle: String? = null
    private val leftClickCallback =
        LeftClickCallback {
            onLeftClick()
            windowTitle?.let { title ->
                lib.bringToFront(title)
            }
        }

    private var isInitialized = false
    // Null forces the next setMenu to rebuild the menu. Otherwise it is compared by equality to
    // skip repeated calls and to choose between a rebuild and an in-place update.
    private var lastMenuGroups: List<MenuGroup>? = null

    override fun initTray(tooltip: String) {
        if (isInitialized) return

        // Blocks the calling thread while the resource is read. A read failure becomes an empty
        // array, which the check below treats as having no icon.
        val iconBytes =
            runBlocking {
                try {
                    Res.readBytes(PhaseIcon.PHASE_TRAY_ICON.path)
                } catch (e: Exception) {
                    Logger.error("Error loading tray icon", e)
                    byteArrayOf()
                }
            }

        if (iconBytes.isNotEmpty()) {
            this.windowTitle = tooltip

            // The handlers are registered before trayInit, so the native side already has them
            // when the tray appears.
            lib.traySetCallback(callback)
            lib.dockSetCallback(dockCallback)
            lib.traySetOnMenuWillOpen(onMenuWillOpenCallback)

            val ok = lib.trayInit(iconBytes, iconBytes.size, tooltip, leftClickCallback)
            Logger.info("NativeMacOsTrayManager: trayInit(${iconBytes.size} bytes) -> $ok")
            // Set whatever trayInit returns, so any later initTray call returns early.
            isInitialized = true
        } else {
            // Never initialize the tray with empty icon bytes.
            Logger.error(
                "NativeMacOsTrayManager: tray icon bytes empty, tray NOT initialized",
                IllegalStateException("empty tray icon resource"),
            )
        }
    }

    override fun setMenu(menuGroups: List<MenuGroup>) {
        if (lastMenuGroups == menuGroups) return

        val oldGroups = lastMenuGroups

        // True when there is no previous menu, the group count differs, or an item at the same
        // position fails hasSameShape. For example, a group growing from 3 to 4 items forces a
        // rebuild.
        val skeletonChanged =
            oldGroups == null ||
                oldGroups.size != menuGroups.size ||
                oldGroups
                    .zip(menuGroups)
                    .any { (oldGrp, newGrp) ->
                        oldGrp.items.size != newGrp.items.size ||
                            oldGrp.items.zip(newGrp.items).any { (old, new) -> !old.hasSameShape(new) }
                    }

        if (skeletonChanged) {
            clearMenu()
            // Only Item actions take an id, so separators and submenus consume none. This keeps
            // the numbering aligned with the update branch and findOldAction.
            var currentItemId = 0

            /** Recursively adds a list of menu actions to the tray menu. */
            fun addActions(actions: List<MenuAction>) {
                for (action in actions) {
                    when (action) {
                        is MenuAction.Item -> {
                            val title = runBlocking { action.resolveTitle() }
                            addMenuItem(
                                itemId = currentItemId++,
                                title = title,
                                enabled = action.enabled,
                                onClick = action.onClick,
                            )
                        }

                        is MenuAction.Separator -> {
                            addSeparator()
                        }

                        is MenuAction.Submenu -> {
                            // The submenu label is resolved straight from its string resource, and
                            // the submenu itself takes no id.
                            val submenuTitle = runBlocking { org.jetbrains.compose.resources.getString(action.label) }
                            // Begin and end bracket the recursive call, so nested items land
                            // inside this submenu.
                            lib.trayBeginSubmenu(submenuTitle)
                            addActions(action.items)
                            lib.trayEndSubmenu()
                        }
                    }
                }
            }

            // The tray gets no separators between groups, unlike the dock menu.
            menuGroups.forEach { group ->
                addActions(group.items)
            }
        } else {
            // Relies on flattenSubmenus yielding Items in the same depth-first order in which
            // addActions assigned ids.
            var currentItemId = 0
            menuGroups.forEach { group ->
                group.items.flattenSubmenus().forEach { action ->
                    if (action is MenuAction.Item) {
                        // Only refresh the label when the item no longer draws like the old one.
                        if (oldGroups != null) {
                            // Looks up the item that held this id in the previous menu by
                            // rescanning the old groups.
                            val oldAction = findOldAction(oldGroups, currentItemId)
                            if (oldAction !is MenuAction.Item || !oldAction.drawsLike(action)) {
                                val title = runBlocking { action.resolveTitle() }
                                updateMenuItem(currentItemId, title, action.enabled)
                            }
                        }
                        // Rebound on every call because the new lambdas may capture new state.
                        // Without this, clicks would run the previous handlers.
                        menuCallbacks[currentItemId] = action.onClick
                        currentItemId++
                    }
                }
            }
        }

        lastMenuGroups = menuGroups
    }

    override fun setDockMenu(menuGroups: List<MenuGroup>) {
        // The dock menu is always rebuilt from scratch, with no shape comparison.
        lib.dockClearMenu()
        dockMenuCallbacks.clear()

        var currentItemId = 0
        menuGroups.forEachIndexed { groupIndex, group ->
            // Add a separator between groups (except for the first one)
            if (groupIndex > 0) {
                lib.dockAddSeparator()
            }

            val groupTitle = runBlocking { org.jetbrains.compose.resources.getString(group.title) }

            group.items.flattenSubmenus().forEach { action ->
                // The dock menu gets the flattened items; submenu entries are skipped.
                when (action) {
                    is MenuAction.Item -> {
                        val title = runBlocking { action.resolveTitle() }

                        dockMenuCallbacks[currentItemId] = action.onClick

                        // Items go under a submenu named after the group, unless that title is
                        // empty or is the app_name resource. In those cases they are added at the
                        // top level.
                        if (groupTitle.isNotEmpty() && group.title != Res.string.app_name) {
                            lib.dockAddSubmenuItem(
                                parentTitle = groupTitle,
                                itemId = currentItemId++,
                                title = title,
                                enabled = action.enabled,
                            )
                        } else {
                            lib.dockAddMenuItem(currentItemId++, title, action.enabled)
                        }
                    }
                    is MenuAction.Separator -> {
                        lib.dockAddSeparator()
                    }
                    is MenuAction.Submenu -> {
                        // skipped
                    }
                }
            }
        }
    }

    private fun addMenuItem(itemId: Int, title: String, enabled: Boolean, onClick: () -> Unit) {
        menuCallbacks[itemId] = onClick
        lib.trayAddMenuItem(itemId, title, enabled)
    }

    // Returns the targetItemId-th Item in flattened order, or null when the groups hold fewer
    // Items. The return inside the inline forEach exits this function directly.
    private fun findOldAction(groups: List<MenuGroup>, targetItemId: Int): MenuAction? {
        var currentId = 0
        groups.forEach { group ->
            group.items.flattenSubmenus().forEach { action ->
                if (action is MenuAction.Item) {
                    if (currentId == targetItemId) return action
                    currentId++
                }
            }
        }
        return null
    }

    fun updateMenuItem(itemId: Int, title: String, enabled: Boolean) {
        lib.trayUpdateMenuItem(itemId, title, enabled)
    }

    fun addSeparator() {
        lib.trayAddSeparator()
    }

    fun clearMenu() {
        lib.trayClearMenu()
        menuCallbacks.clear()
    }

    // Callbacks and lastMenuGroups are reset even when the tray was never initialized, so a later
    // setMenu starts with a full rebuild.
    override fun cleanup() {
        if (isInitialized) {
            lib.trayCleanup()
            isInitialized = false
        }
        menuCallbacks.clear()
        lastMenuGroups = null
    }
}
