/*
 * Puts an application icon in the desktop system tray through AWT and shows a Swing popup menu
 * from it. The icon's mouse listener sends right-button presses and releases to showPopupMenu and
 * single left clicks to the onLeftClick callback. setMenu rebuilds the popup's items from menu
 * groups at any time. showPopupMenu moves a zero-size, always-on-top dialog to the pointer, keeps
 * it inside the usable screen area, and opens the popup on it; a popup listener hides that dialog
 * again when the menu closes. cleanup removes the icon and disposes the dialog.
 */
package com.veltanix.manager.features.os_context_menu

import com.veltanix.logger.Logger
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.ui_components.menu.MenuAction
import com.veltanix.manager.ui_components.menu.MenuGroup
import com.veltanix.manager.ui_components.menu.resolveTitle
import com.veltanix.manager.utils.DesktopPlatform
import com.veltanix.phase_manager.resources.Res

import java.awt.AWTException
import java.awt.Dimension
import java.awt.Frame
import java.awt.GraphicsEnvironment
import java.awt.MouseInfo
import java.awt.Point
import java.awt.Rectangle
import java.awt.SystemTray
import java.awt.Toolkit
import java.awt.TrayIcon
import java.awt.Window
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import java.awt.image.BufferedImage

import javax.swing.ImageIcon
import javax.swing.JComponent
import javax.swing.JDialog
import javax.swing.JMenu
import javax.swing.JMenuItem
import javax.swing.JPopupMenu
import javax.swing.event.PopupMenuEvent
import javax.swing.event.PopupMenuListener

import kotlinx.coroutines.runBlocking

import org.jetbrains.compose.resources.getString

class JVMOverrideOsTrayMenuAndNotificationManager(
    private val onLeftClick: () -> Unit = {}
) : OsContextMenuManager {
    // Set only after SystemTray.add succeeds, so it stays null when the tray is unsupported or
    // adding fails.
    private var trayIcon: TrayIcon? = null
    private val popupMenu: JPopupMenu
    // Keeps initTray from adding a second icon and tells cleanup whether there is an icon to
    // remove.
    private var isInitialized = false

    // Invisible window that anchors the popup menu at the pointer position
    private val dummyFrame: JDialog

    init {
        popupMenu = JPopupMenu().apply {
            // With lightweight popups disabled, Swing shows the menu in its own native window
            // instead of painting it inside the zero-size anchor dialog.
            isLightWeightPopupEnabled = false
        }
        // The dialog has no owner frame, so it does not depend on any application window being
        // open.
        dummyFrame = JDialog(null as Frame?).apply {
            name = "trayMenuAnchor"
            isUndecorated = true
            size = Dimension(0, 0)
            type = Window.Type.POPUP
            isAlwaysOnTop = true
        }
        popupMenu.addPopupMenuListener(object : PopupMenuListener {
            override fun popupMenuWillBecomeVisible(e: PopupMenuEvent?) {
                // Runs just before the menu appears; while the hook is null nothing happens.
                onMenuWillOpen?.invoke()
            }

            override fun popupMenuWillBecomeInvisible(e: PopupMenuEvent?) {
                // Hiding the anchor on both close and cancel keeps an invisible always-on-top
                // window from staying on screen.
                dummyFrame.isVisible = false
            }

            override fun popupMenuCanceled(e: PopupMenuEvent?) {
                dummyFrame.isVisible = false
            }
        })
    }

    private var onMenuWillOpen: (() -> Unit)? = null

    override fun initTray(tooltip: String) {
        // A failed attempt leaves isInitialized false, so a later call tries again.
        if (isInitialized) return

        // runBlocking holds the calling thread until the resource bytes are read; on any exception
        // the error is logged and a blank image is used.
        val imageBytes = try {
            runBlocking { Res.readBytes(PhaseIcon.PHASE_TRAY_ICON.path) }
        } catch (e: Exception) {
            Logger.error("Error loading tray icon", e)
            null
        }
        val icon = imageBytes?.let { ImageIcon(it).image }
            ?: BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)

        // When the tray is unsupported, nothing is added and cleanup only disposes the dialog.
        if (SystemTray.isSupported()) {
            val tray = SystemTray.getSystemTray()
            val trayIcon = TrayIcon(icon, tooltip).apply {
                isImageAutoSize = true
                addMouseListener(
                    object : MouseAdapter() {
                        override fun mouseReleased(e: MouseEvent) {
                            // Platforms differ over which event reports isPopupTrigger, so both
                            // press and release are checked, and a single right click can open the
                            // menu on each.
                            if (e.isPopupTrigger || e.button == MouseEvent.BUTTON3) {
                                showPopupMenu()
                            }
                        }

                        override fun mousePressed(e: MouseEvent) {
                            if (e.isPopupTrigger || e.button == MouseEvent.BUTTON3) {
                                showPopupMenu()
                            }
                        }

                        override fun mouseClicked(e: MouseEvent) {
                            // A double click reaches this with clickCount 2 and is ignored.
                            if (e.button == MouseEvent.BUTTON1 && e.clickCount == 1) {
                                onLeftClick()
                            }
                        }
                    }
                )
            }
            try {
                tray.add(trayIcon)
                this.trayIcon = trayIcon
                isInitialized = true
            } catch (e: AWTException) {
                Logger.error("TrayIcon could not be added.", e)
            }
        }
    }

    private fun showPopupMenu() {
        val mouseLocation = MouseInfo.getPointerInfo().location
        val menuSize = popupMenu.preferredSize

        val ge = GraphicsEnvironment.getLocalGraphicsEnvironment()
        val gd = ge.screenDevices
        // Uses the screen that contains the pointer, or the default screen if none does.
        val graphicsConfiguration = gd.firstOrNull {
            it.defaultConfiguration.bounds.contains(mouseLocation)
        }?.defaultConfiguration ?: ge.defaultScreenDevice.defaultConfiguration

        val bounds = graphicsConfiguration.bounds
        val insets = Toolkit.getDefaultToolkit().getScreenInsets(graphicsConfiguration)
        // The screen insets remove areas such as taskbars, so the menu is not placed under them.
        val usableBounds = Rectangle(
            bounds.x + insets.left,
            bounds.y + insets.top,
            bounds.width - (insets.left + insets.right),
            bounds.height - (insets.top + insets.bottom),
        )

        // Open the menu towards the inside of the usable screen area
        var x = mouseLocation.x
        var y = mouseLocation.y
        // Example: usable width 1920 from x 0, pointer x 1900 and menu width 200 give 2100 > 1920,
        // so x becomes 1700 and the menu opens to the left.
        if (x + menuSize.width > usableBounds.x + usableBounds.width) {
            x -= menuSize.width
        }
        if (y + menuSize.height > usableBounds.y + usableBounds.height) {
            y -= menuSize.height
        }
        // The clamp then keeps the whole menu inside the area; in the example x must lie within
        // 0..1720.
        x = x.coerceIn(usableBounds.x, usableBounds.x + usableBounds.width - menuSize.width)
        y = y.coerceIn(usableBounds.y, usableBounds.y + usableBounds.height - menuSize.height)

        // The dialog must be at the final point and visible before show, because the popup is
        // placed at (0,0) relative to it.
        dummyFrame.location = Point(x, y)
        dummyFrame.isVisible = true
        dummyFrame.toFront()

        popupMenu.invoker = dummyFrame
        popupMenu.show(dummyFrame, 0, 0)
        popupMenu.requestFocus()
    }

    override fun setMenu(menuGroups: List<MenuGroup>) {
        // Groups are only flattened; separators appear only where a Separator action is listed.
        popupMenu.removeAll()
        for (group in menuGroups) {
            for (component in menuComponents(group.items)) {
                popupMenu.add(component)
            }
        }
    }

    // Submenus are built by calling this function again on their own items.
    private fun menuComponents(actions: List<MenuAction>): List<JComponent> = actions.map { action ->
        when (action) {
            is MenuAction.Item -> {
                // Titles are resolved synchronously on the calling thread, one runBlocking per
                // item.
                val label = runBlocking { action.resolveTitle() }
                JMenuItem(label).also {
                    it.isEnabled = action.enabled
                    it.margin = MENU_ROW_INSETS
                    it.addActionListener { action.onClick() }
                }
            }

            is MenuAction.Submenu -> {
                val label = runBlocking { getString(action.label) }
                JMenu(label).also { sub ->
                    sub.margin = MENU_ROW_INSETS
                    // Same reason as for the main popup: the submenu opens in its own native
                    // window.
                    sub.popupMenu.isLightWeightPopupEnabled = false
                    for (component in menuComponents(action.items)) {
                        sub.add(component)
                    }
                }
            }

            is MenuAction.Separator -> JPopupMenu.Separator()
        }
    }

    override fun setDockMenu(menuGroups: List<MenuGroup>) {
        if (DesktopPlatform.current != DesktopPlatform.Windows) return
    }

    override fun cleanup() {
        if (isInitialized) {
            // The icon is removed only when initTray actually added one; the dialog is disposed in
            // every case.
            trayIcon?.let { SystemTray.getSystemTray().remove(it) }
            isInitialized = false
        }
        dummyFrame.dispose()
    }
}
