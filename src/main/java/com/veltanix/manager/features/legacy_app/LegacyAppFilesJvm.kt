/*
 * Implements the legacy-app file access with java.nio paths taken from a LegacyAppLocations and a
 * record file holding JSON. Every operation catches its own errors, logs a warning and falls back
 * to false, null or a fresh record, so callers never see an exception. The record is read and
 * written under the instance lock and written by an atomic rename, and currentLocations resolves
 * the platform's paths from the environment.
 */
package com.veltanix.manager.features.legacy_app

import com.veltanix.logger.Logger
import com.veltanix.manager.utils.DesktopPlatform

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardCopyOption

import kotlinx.serialization.json.Json

internal class LegacyAppFilesJvm(
    private val locations: LegacyAppLocations,
    private val recordFile: Path,
) : LegacyAppFiles {
    private val json = Json {
        // Lets a record file with fields this record type lacks still decode instead of falling
        // back to a fresh record.
        ignoreUnknownKeys = true
        // Writes fields that still hold default values, so the file always lists every field.
        encodeDefaults = true
    }

    /**
     * A path whose check throws counts as absent, so one unreadable location cannot fail
     * detection.
     */
    override fun hasLegacyFootprint(): Boolean =
        locations.footprints.any { path -> runCatching { Files.exists(path) }.getOrDefault(false) }

    override fun readLegacySettings(): String? =
        locations.settings?.let { settings ->
            runCatching {
                // A missing file or a directory yields null without a warning; only read errors
                // are logged.
                if (Files.isRegularFile(settings)) Files.readString(settings) else null
            }.onFailure { error ->
                Logger.warn("Could not read the legacy app settings: ${error.message}")
            }.getOrNull()
        }

    /**
     * Synchronizing on the instance keeps a read from interleaving with a write through the same
     * object.
     */
    @Synchronized
    override fun readRecord(): LegacyAppRecord =
        runCatching {
            if (Files.isRegularFile(recordFile)) {
                // A malformed file throws here and lands in getOrElse, so its contents are dropped
                // and a fresh record is used.
                json.decodeFromString(LegacyAppRecord.serializer(), Files.readString(recordFile))
            } else {
                LegacyAppRecord()
            }
        }
            .getOrElse { error ->
                Logger.warn("Could not read the legacy app record, starting over: ${error.message}")
                LegacyAppRecord()
            }

    @Synchronized
    override fun writeRecord(record: LegacyAppRecord) {
        runCatching {
            Files.createDirectories(recordFile.parent)
            // For "record.json" the temporary file is "record.json.tmp" in the same directory,
            // which keeps the atomic move on one file system.
            val temporary = recordFile.resolveSibling("${recordFile.fileName}.tmp")
            Files.writeString(temporary, json.encodeToString(LegacyAppRecord.serializer(), record))
            // The atomic replace means readRecord sees either the old or the new contents, never a
            // half-written file.
            Files.move(temporary, recordFile, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING)
        }.onFailure { error ->
            Logger.warn("Could not write the legacy app record: ${error.message}")
        }
    }

    companion object {
        /** The previous app's locations on the current platform, from the user's home and app data directories. */
        fun currentLocations(): LegacyAppLocations {
            val home = Paths.get(System.getProperty("user.home"))
            // Each Windows variable falls back to a path under the home directory; with APPDATA
            // and USERPROFILE unset, roaming becomes home/AppData/Roaming.
            val userProfile = System.getenv("USERPROFILE")?.let(Paths::get) ?: home
            val roaming = System.getenv("APPDATA")?.let(Paths::get) ?: userProfile.resolve("AppData").resolve("Roaming")
            val local = System.getenv("LOCALAPPDATA")?.let(Paths::get) ?: userProfile.resolve("AppData").resolve("Local")
            return legacyAppLocations(DesktopPlatform.current, home, roaming, local)
        }
    }
}

/** The files of the previous app: the footprints to detect it and its settings file. */
internal fun legacyAppLocations(
    platform: DesktopPlatform,
    home: Path,
    roamingAppData: Path,
    localAppData: Path,
): LegacyAppLocations = when (platform) {
    DesktopPlatform.Windows -> LegacyAppLocations(
        footprints = listOf(
            roamingAppData.resolve("phase-manager"),
            roamingAppData.resolve("mwm-connect"),
            localAppData.resolve("phase-manager-updater"),
        ),
        settings = roamingAppData
            .resolve("phase-manager")
            .resolve("config.json"),
    )
    DesktopPlatform.MacOS -> {
        val applicationSupport = home.resolve("Library").resolve("Application Support")
        LegacyAppLocations(
            footprints = listOf(
                applicationSupport.resolve("phase-manager"),
                applicationSupport.resolve("mwm-connect"),
                home.resolve("Library").resolve("Containers").resolve("com.mwm.mwm-connect"),
                home.resolve("Library").resolve("Preferences").resolve("com.mwm.mwm-connect.plist"),
            ),
            settings = applicationSupport
                .resolve("phase-manager")
                .resolve("config.json"),
        )
    }
    // These platforms have no footprints and no settings, so hasLegacyFootprint is false and
    // readLegacySettings is null there.
    DesktopPlatform.Linux,
    DesktopPlatform.Unknown,
    -> LegacyAppLocations(footprints = emptyList(), settings = null)
}
