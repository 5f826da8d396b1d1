/*
 * Binds the native macOS helper library through JNA: tray and dock menus, notifications, location
 * permission, Wi-Fi queries, a file chooser, window focus and log routing. The companion loads the
 * library on first use of INSTANCE, first copying the dylib for the current architecture from the
 * classpath to a temp file. Callback objects handed to the set functions are called from native
 * code.
 */
package com.veltanix.manager.platform.macos.api

import com.sun.jna.Library
import com.sun.jna.Native
import java.nio.file.Files

/**
 * JNA interface for the MacosApi.dylib native library.
 */
internal interface MacosApi : Library {

    // Tray
    fun trayInit(iconData: ByteArray, iconDataLength: Int, tooltip: String, leftClickCallback: LeftClickCallback?): Boolean

    fun trayAddMenuItem(itemId: Int, title: String, enabled: Boolean)
    fun trayUpdateMenuItem(itemId: Int, title: String, enabled: Boolean)
    fun trayAddSeparator()
    fun trayBeginSubmenu(title: String)
    fun trayEndSubmenu()
    /**
     * JNA does not keep its own strong reference to a registered callback, so the caller must hold
     * it for as long as native code may call it.
     */
    fun traySetCallback(callback: MenuCallback?)
    fun traySetOnMenuWillOpen(callback: OnMenuWillOpenCallback?)

    /** Clears existing menu items. */
    fun trayClearMenu()


    // Dock menu

    fun dockAddMenuItem(itemId: Int, title: String, enabled: Boolean)
    fun dockAddSubmenuItem(parentTitle: String, itemId: Int, title: String, enabled: Boolean)
    fun dockSetCallback(callback: MenuCallback?)
    fun dockClearMenu()
    fun dockAddSeparator()


    // Lifecycle (shared by tray + dock)

    fun trayCleanup()


    // Notification

    fun showNotification(title: String, message: String)

    /** Registers for notifications provisionally. */
    fun registerNotificationsProvisionally()

    /** Sets the callback that receives notification permission results. */
    fun setNotificationPermissionCallback(callback: NotificationPermissionCallback?)

    /** Requests the current notification permission status for [token]. */
    fun requestNotificationPermissionStatus(token: Int)

    /** Open this app's OS notification settings page. */
    fun openNotificationSettings()


    // Location

    fun openLocationSettings()
    fun getLocationPermissionStatus(): Int
    fun requestLocationPermission()
    fun setLocationPermissionCallback(callback: LocationPermissionCallback?)


    // WiFi API

    fun scanWifi(): String


    // Lifecycle

    fun bringToFront(windowTitle: String)


    // File picker

    fun chooseApplicationOrFolder(title: String, message: String, directory: String): String


    // WiFi connection state

    fun isWifiEnabled(): Int


    fun getWifiDebugInfo(): String

    // Diagnostics

    /** Installs the native log callback. */
    fun macosSetLogCallback(callback: NativeLogCallback?)

    companion object {
        // Default lazy is synchronized, so extraction and loading happen once; if they throw, the
        // caller sees the exception and the next access retries.
        val INSTANCE: MacosApi by lazy {
            Native.load(extractAndGetLibPath(), MacosApi::class.java)
        }

        private fun extractAndGetLibPath(): String {
            val os = System.getProperty("os.name").lowercase()
            val arch = System.getProperty("os.arch").lowercase()
            val libName = "libMacosApi.dylib"

            if (!os.contains("mac")) {
                throw UnsupportedOperationException("MacosApi is only available on macOS (os.name=$os)")
            }

            // For example, os.arch aarch64 or arm64 picks darwin-aarch64, while x86_64 or any
            // other value picks darwin-x86-64.
            val resourcePath = if (arch.contains("aarch64") || arch.contains("arm64")) {
                "/native/darwin-aarch64/$libName"
            } else {
                "/native/darwin-x86-64/$libName"
            }

            val input = MacosApi::class.java.getResourceAsStream(resourcePath)
            if (input != null) {
                // The dylib is copied to a real file because a library inside a jar cannot be
                // loaded directly; deleteOnExit removes it when the JVM exits normally.
                val tempFile = Files.createTempFile("libMacosApi", ".dylib").toFile()
                tempFile.deleteOnExit()
                input.use { output -> tempFile.outputStream().use { out -> output.copyTo(out) } }
                return tempFile.absolutePath
            }
            // With no bundled resource, JNA gets the bare name and searches its usual library
            // paths.
            return "MacosApi"
        }
    }
}
