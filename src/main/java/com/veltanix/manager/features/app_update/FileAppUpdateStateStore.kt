/*
 * Persists the update-check state as JSON in one file and reads it back. Both operations are
 * synchronized on the store instance, so within one process a read never overlaps a write. Reads
 * fall back to a default state on any failure. Writes go through a temp file and a rename.
 */
package com.veltanix.manager.features.app_update

import com.veltanix.logger.Logger
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import kotlinx.serialization.json.Json

/**
 * Keeps [AppUpdatePersistedState] as JSON in a single file. A missing file just means there has
 * never been an update check. Unreadable content is logged and treated like a missing file, and a
 * failed write is logged instead of thrown.
 */
class FileAppUpdateStateStore(private val file: Path) : AppUpdateStateStore {
    /**
     * ignoreUnknownKeys lets a file carrying extra fields still decode, and encodeDefaults writes
     * every field, including those left at their default value.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    @Synchronized
    override fun read(): AppUpdatePersistedState = runCatching {
        if (Files.isRegularFile(file)) {
            json.decodeFromString<AppUpdatePersistedState>(Files.readString(file))
        } else {
            AppUpdatePersistedState()
        }
    }.getOrElse {
        // IO errors and JSON decode errors both end here, so callers always get a state and never
        // an exception.
        Logger.warn("Could not read the app update state, starting over: ${it.message}")
        AppUpdatePersistedState()
    }

    @Synchronized
    override fun write(state: AppUpdatePersistedState) {
        runCatching {
            Files.createDirectories(file.parent)
            // Write to a sibling temp file and move it over: ATOMIC_MOVE swaps the file in one step,
            // so a crash midway can never leave half a state behind.
            val tmp = file.resolveSibling(file.fileName.toString() + ".tmp")
            Files.writeString(tmp, json.encodeToString(AppUpdatePersistedState.serializer(), state))
            Files.move(tmp, file, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING)
        }.onFailure {
            Logger.warn("Could not write the app update state: ${it.message}")
        }
    }
}
