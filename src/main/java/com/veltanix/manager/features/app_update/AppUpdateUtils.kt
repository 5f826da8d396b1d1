/*
 * Loads the bundled app-update texts for one version: a changelog and a list of feature showcase
 * pages with optional pictures. Each resource is read from the folder for the locale's language
 * first, and from the English folder if that read throws. A version string becomes a file key by
 * dropping its dots, so the changelog, page and picture lookups all name their files the same way.
 * The loading functions catch exceptions, log them and return null or an empty list. The
 * available-update description reads the bundled changelog only when releaseNotesFor yields null.
 */
package com.veltanix.manager.features.app_update

import com.veltanix.logger.Logger
import com.veltanix.manager.ui_components.dialogBox.PageInformation
import com.veltanix.phase_manager.resources.Res
import java.util.Locale
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import org.jetbrains.compose.resources.ExperimentalResourceApi

/**
 * The serializer is made nullable, so a JSON null body returns null, the same as a failed read or
 * parse.
 */
suspend fun loadAppUpdateDescription(appLocal: Locale, appVersion: String, json: Json): AppUpdateDescription? {
    return try {
        val bytes = getChangelogBytes(appLocal, appVersion)
        json.decodeFromString(AppUpdateDescription.serializer().nullable, bytes.decodeToString())
    } catch (exception: Exception) {
        Logger.error("Error loading app update description: ${exception.message}", exception)
        null
    }
}

/**
 * The changelog is chosen by the repository's version, not by the installed one.
 */
suspend fun loadAvailableUpdateDescription(
    availability: AppUpdateAvailability,
    appLocal: Locale,
    json: Json,
): AppUpdateDescription? = availability.releaseNotesFor(appLocal.language)
    ?: loadAppUpdateDescription(
        appLocal = appLocal,
        appVersion = availability.currentVersionFromRepository,
        json = json,
    )

/**
 * For example, "1.2.10" becomes "1210".
 */
internal fun releaseNotesFileKey(version: String): String = version.replace(".", "")

/**
 * For example, language "de" and version "2.3.1" give app_changelog_de_231.json.
 */
internal fun changelogFileName(language: String, version: String): String =
    "app_changelog_${language}_${releaseNotesFileKey(version)}.json"

internal fun featurePagesRelativePath(language: String, version: String): String =
    "$language/app_feature_${releaseNotesFileKey(version)}.json"

internal fun featurePictureRelativePath(language: String, picture: String): String =
    "$language/pictures/$picture"

// Falls back to the English changelog when the localized one cannot be read.
@OptIn(ExperimentalResourceApi::class)
internal suspend fun getChangelogBytes(appLocal: Locale, appVersion: String): ByteArray {
    return try {
        val localLanguage = appLocal.language
        Res.readBytes("files/appUpdateFeatureDescription/${changelogFileName(localLanguage, appVersion)}")
    } catch (_: Throwable) {
        Res.readBytes("files/appUpdateFeatureDescription/${changelogFileName("en", appVersion)}")
    }
}

@OptIn(ExperimentalResourceApi::class)
internal suspend fun loadFeatureToShowcaseInfoFromJson(
    appLocal: Locale,
    appVersion: String,
    json: Json,
): List<PageInformation> {
    return try {
        val bytes = getFeaturePagesBytes(appLocal, appVersion)
        // The bytes are decoded explicitly as UTF-8, so the platform default charset does not
        // matter.
        val pages = decodeFeaturePages(json, String(bytes, Charsets.UTF_8))
        pages.map { page ->
            PageInformation(
                title = page.title,
                content = page.content,
                picturePath = page.picture?.let { featurePicturePath(appLocal, it) },
            )
        }
    } catch (exception: Exception) {
        // Logged as a warning without the throwable, and the showcase simply has no pages.
        Logger.warn("Error loading feature info: ${exception.message}")
        emptyList()
    }
}

// Falls back to the English feature pages when the localized ones cannot be read.
@OptIn(ExperimentalResourceApi::class)
internal suspend fun getFeaturePagesBytes(appLocal: Locale, appVersion: String): ByteArray {
    return try {
        val localLanguage = appLocal.language
        Res.readBytes(
            "files/appUpdateFeatureDescription/${featurePagesRelativePath(localLanguage, appVersion)}"
        )
    } catch (_: Throwable) {
        Res.readBytes("files/appUpdateFeatureDescription/${featurePagesRelativePath("en", appVersion)}")
    }
}

/**
 * Blank picture names become null, so callers treat an empty string and a missing picture alike.
 */
internal fun decodeFeaturePages(json: Json, jsonString: String): List<FeaturePage> {
    return json.decodeFromString(FeaturePages.serializer(), jsonString)
        .pages
        .map { page ->
            page.copy(picture = page.picture?.takeIf { it.isNotBlank() })
        }
}

// Returns the localized picture path if it can be read, otherwise the English one.
@OptIn(ExperimentalResourceApi::class)
private suspend fun featurePicturePath(appLocal: Locale, picture: String): String {
    return try {
        val localLanguage = appLocal.language
        // The bytes are read only to prove the localized file exists; the English path is returned
        // without any check.
        val radial = "files/appUpdateFeatureDescription/${featurePictureRelativePath(localLanguage, picture)}"
        Res.readBytes(radial)
        radial
    } catch (_: Throwable) {
        "files/appUpdateFeatureDescription/${featurePictureRelativePath("en", picture)}"
    }
}
