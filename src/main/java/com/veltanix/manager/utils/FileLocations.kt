/*
 * Resolves the folders the app reads and writes: a monitoring folder under the user's documents,
 * and an app data root. The root comes from system properties, or else from platform-specific
 * segments under the home directory. Most getters derive from appDataFolder and create the
 * directory before returning it, while the *Path variants only compute it. A data reset takes two
 * calls: requestDataReset writes a marker file, and a later consumePendingDataReset call deletes
 * the database, user-profile and assets folders, then the marker.
 */
package com.veltanix.manager.utils

import com.veltanix.logger.getDefaultLogDir
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths

object FileLocations {
    internal val dataFlavour: String = "prod"
    private const val appDataDirName = "PhaseManager"

    fun userDocumentsFolder(): Path {
        val userHome = System.getProperty("user.home")
        // Without a usable home, falls back to the absolute, normalized working directory.
        if (userHome.isNullOrBlank()) {
            return Paths.get(".").toAbsolutePath().normalize()
        }

        val candidates = listOf(
            Paths.get(userHome, "Documents"),
            Paths.get(userHome, "My Documents"),
        )
        // Prefers "Documents", then "My Documents"; if neither is an existing directory, the home
        // folder itself is returned.
        return candidates.firstOrNull { Files.isDirectory(it) } ?: Paths.get(userHome)
    }

    fun phaseMonitoringFolder(): Path {
        val path = userDocumentsFolder().resolve("PhaseMonitoring")
        Files.createDirectories(path)
        return path
    }

    // A data profile only applies when no explicit app data directory is set.
    fun appDataFolder(): Path {
        val base = baseAppDataFolder()
        // Example: dataProfile "test" with no appDataDir gives base/profiles/test, but any
        // non-blank appDataDir makes the profile ignored.
        return if (System.getProperty("phase.dataProfile")?.isNotBlank() == true &&
            System.getProperty("phase.appDataDir").isNullOrBlank()
        ) {
            base.resolve("profiles").resolve(System.getProperty("phase.dataProfile"))
        } else {
            base
        }
    }

    private fun baseAppDataFolder(): Path {
        // A non-blank override is returned as given, skipping the platform segments entirely.
        System.getProperty("phase.appDataDir")?.takeIf { it.isNotBlank() }?.let {
            return Paths.get(it)
        }

        val userHome = System.getProperty("user.home")
        val systemHome = if (DesktopPlatform.current == DesktopPlatform.Windows) {
            // On Windows, USERPROFILE takes precedence over user.home when it is set.
            System.getenv("USERPROFILE") ?: userHome
        } else {
            userHome
        }
        val segments = appDataFolderSegments(DesktopPlatform.current)
        return Paths.get(systemHome, *segments.toTypedArray())
    }

    internal fun appDataFolderSegments(
        platform: DesktopPlatform,
        keyName: String = appDataDirName,
        fsName: String = "phase-manager",
    ): List<String> {
        return when (platform) {
            // Example: on Linux the result is home/.local/share/phase-manager, while Windows nests
            // keyName under an extra "Phase" folder.
            DesktopPlatform.Windows -> listOf("AppData", "Roaming", "Phase", keyName)
            DesktopPlatform.MacOS -> listOf("Library", "Application Support", keyName)
            else -> listOf(".local", "share", fsName)
        }
    }

    fun databaseFolder(): Path {
        val path = appDataFolder().resolve("database")
        Files.createDirectories(path)
        return path
    }

    fun logsFolder(): File = getDefaultLogDir(appDataDirName)

    fun assetsFolder(): Path {
        val path = assetsFolderPath()
        Files.createDirectories(path)
        return path
    }

    fun userProfileFolder(): Path {
        val path = userProfileFolderPath()
        Files.createDirectories(path)
        return path
    }

    fun ipcFolder(): Path {
        // Built from the base folder rather than appDataFolder, so every data profile shares one
        // ipc directory.
        val path = baseAppDataFolder().resolve("ipc")
        Files.createDirectories(path)
        return path
    }

    fun userProfileFolderPath(): Path {
        return appDataFolder().resolve("user-profile")
    }

    fun assetsFolderPath(): Path {
        return appDataFolder().resolve("assets")
    }

    fun tempFolder(): Path {
        return Paths.get(System.getProperty("java.io.tmpdir"))
    }

    @Throws(IOException::class)
    fun requestDataReset() {
        Files.createDirectories(appDataFolder())
        Files.write(pendingResetMarker(), ByteArray(0))
    }

    fun consumePendingDataReset(): Boolean {
        val marker = pendingResetMarker()
        // No marker means no reset was requested, so nothing is deleted.
        if (!Files.exists(marker)) return false

        deleteRecursively(appDataFolder().resolve("database"))
        deleteRecursively(userProfileFolderPath())
        deleteRecursively(assetsFolderPath())
        // Deleting the marker last means a reset interrupted before this point runs again on the
        // next call.
        Files.deleteIfExists(marker)
        return true
    }

    private fun pendingResetMarker(): Path = appDataFolder().resolve("reset-pending")

    fun deleteRecursively(path: Path): Boolean = deleteRecursively(path.toFile())

    private fun deleteRecursively(file: File): Boolean {
        // A missing path counts as already deleted.
        if (!file.exists()) return true
        if (file.isDirectory) {
            // Children go first because File.delete fails on a non-empty directory; a null from
            // listFiles skips them.
            file.listFiles()?.forEach(::deleteRecursively)
        }
        // The result reflects only this entry's own delete, not its children's.
        return file.delete()
    }
}
