/*
 * Extension functions that adjust AWT and Swing windows: a macOS title bar style, an opaque black
 * background, and bringing a window to the front with focus.
 */
package com.veltanix.manager.ui_components

import androidx.compose.ui.awt.ComposeWindow

import java.awt.Color
import java.awt.Window

import javax.swing.RootPaneContainer

fun RootPaneContainer.applyMacTitleBarStyle() {
    // These are macOS client properties. They extend the content under a transparent title bar
    // that shows no title.
    rootPane.putClientProperty("apple.awt.fullWindowContent", true)
    rootPane.putClientProperty("apple.awt.transparentTitleBar", true)
    rootPane.putClientProperty("apple.awt.windowTitleVisible", false)
}

fun Window.applyOpaqueBlackBackground() {
    background = Color.BLACK

    // Also paint the content pane black, if the window has one.
    val root = this as? RootPaneContainer
    root?.contentPane?.background = Color.BLACK
}

fun ComposeWindow.bringToFront() {
    // Brings the window to the front and gives it keyboard focus.
    this.toFront()
    this.requestFocus()

    // Briefly sets always-on-top, then restores the previous value.
    val previouslyAlwaysOnTop = this.isAlwaysOnTop
    // Turning always-on-top on and straight back off nudges the window above others.
    this.isAlwaysOnTop = true
    this.isAlwaysOnTop = previouslyAlwaysOnTop
    this.requestFocusInWindow()
}
