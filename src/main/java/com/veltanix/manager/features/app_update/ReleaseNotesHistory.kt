/*
 * Builds the release notes history for the running client. It decodes the bundled version manifest
 * and keeps only the versions no newer than the current one, newest first. It then checks the
 * per-locale changelog and feature page resources for each version, which gives two separate
 * lists. Bad data gives empty lists, not exceptions.
 */
package com.veltanix.manager.features.app_update

import com.veltanix.logger.Logger
import com.veltanix.phase_manager.resources.Res
import java.util.Locale
import kotlinx.serialization.json.Json
import org.jetbrains.compose.resources.ExperimentalResourceApi

/** Which release notes have been shown to the user. */
data class ReleaseNotesHistory(
    /** Versions whose changelog has been shown. */
    val changelogVersions: List<String> = emptyList(),
    /** Versions whose "what's new" has been shown. */
    val whatsNewVersions: List<String> = emptyList(),
)

/**
 * Reads the bundled release notes manifest and returns, for the versions it
 * declares that are not newer than the current client version:
 *
 * - the versions whose changelog resources are loadable for [appLocal]
 * - the versions whose feature pages resources are loadable for [appLocal]
 *
 * If a version has no localized changelog or feature pages for the active app
 * locale, it is excluded from that list.
 */
suspend fun loadReleaseNotesHistory(
    appLocal: Locale,
    currentVersion: String,
    json: Json,
): ReleaseNotesHistory {
    // A missing or undecodable manifest only logs a warning and becomes null, so both history
    // lists come back empty.
    val manifest = runCatching {
        @OptIn(ExperimentalResourceApi::class)
        Res.readBytes("files/appUpdateFeatureDescription/release_notes.json")
            .decodeToString()
            .let { json.decodeFromString(ReleaseNotesManifest.serializer(), it) }
    }.onFailure { throwable ->
        Logger.warn("Error loading release notes manifest: ${throwable.message}")
    }.getOrNull()

    val publishedNewestFirst = releasedVersionsNewestFirst(
        versions = manifest?.versions.orEmpty(),
        currentVersion = currentVersion,
    )

    // Each check loads the whole resource, and only a thrown exception excludes the version. A
    // version can therefore appear in one list but not the other, while both lists keep the
    // newest-first order.
    val changelogVersions = publishedNewestFirst.filter { versionName ->
        runCatching { getChangelogBytes(appLocal, versionName) }.isSuccess
    }
    val featureVersions = publishedNewestFirst.filter { versionName ->
        runCatching { getFeaturePagesBytes(appLocal, versionName) }.isSuccess
    }

    return ReleaseNotesHistory(
        changelogVersions = changelogVersions,
        whatsNewVersions = featureVersions,
    )
}

/** Returns manifest versions that are not newer than [currentVersion], newest first. */
fun releasedVersionsNewestFirst(
    versions: List<String>,
    currentVersion: String,
): List<String> {
    // If the running version string does not parse, no version can be compared, so the history is
    // empty.
    val running = AppReleaseVersion.parse(currentVersion) ?: return emptyList()
    // The comparison is inclusive, so the notes for the running version itself are kept.
    // Duplicates and unparseable names were already dropped by versionsNewestFirst.
    return versionsNewestFirst(versions).filter { versionName ->
        AppReleaseVersion.parse(versionName)?.let { candidate -> candidate <= running } == true
    }
}

/** Returns the distinct parseable versions, newest first. */
fun versionsNewestFirst(versions: List<String>): List<String> =
    versions
        .distinct()
        .mapNotNull { versionName -> AppReleaseVersion.parse(versionName)?.let { versionName to it } }
        .sortedByDescending { (_, version) -> version }
        .map { (versionName, _) -> versionName }
