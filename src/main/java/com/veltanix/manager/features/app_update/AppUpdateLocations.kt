/*
 * Maps an update channel name to its download folder after checking the name. On Windows the root
 * is under the local app data folder, with a fallback when the environment variable is missing.
 * Other platforms use the app's data folder.
 */
package com.veltanix.manager.features.app_update

import com.veltanix.manager.utils.DesktopPlatform
import com.veltanix.manager.utils.FileLocations
import java.nio.file.Path
import java.nio.file.Paths
import kotlin.text.Regex

/**
 * Where downloaded updates live on disk, one folder per update channel.
 */
object AppUpdateLocations {
    fun channelFolder(channel: String): Path {
        // Only lowercase letters, digits and hyphens pass, so "beta" resolves under the root while
        // "../x" or "Beta" throws IllegalArgumentException.
        require(CHANNEL.matches(channel)) { "Unexpected update channel '$channel'" }
        return root().resolve(channel)
    }

    private val CHANNEL = Regex("[a-z0-9-]+")

    private fun root(): Path =
        when (DesktopPlatform.current) {
            // Installer files under a user-writable, per-user base directory
            DesktopPlatform.Windows -> {
                // If LOCALAPPDATA is unset, the usual default is rebuilt from user.home as
                // AppData\Local.
                val local =
                    System.getenv("LOCALAPPDATA")
                        ?: Paths
                            .get(
                                System.getProperty("user.home"),
                                "AppData",
                                "Local",
                            ).toString()
                Paths.get(local, "Phase", "PhaseManager", "updates")
            }

            else -> {
                FileLocations.appDataFolder().resolve("updates")
            }
        }
}
