/*
 * Maps a build flavour to the analytics app name; JvmName fixes the name of the JVM class holding
 * it.
 */
@file:JvmName("AppInfoRepositoryImplKt")

package com.veltanix.manager.features.app_update

/**
 * Function to generate the analytics app name prefix based on `flavour`.
 *
 * @param flavour The build flavour of the app, such as "dev", "beta", "alpha", or other.
 * @return A string representing the app name prefix with the corresponding suffix.
 */
fun analyticsAppName(flavour: String): String {
    // Matching is exact and case-sensitive, so "Beta" gets no suffix.
    val name = when (flavour) {
        "dev" -> "Dev"
        "beta" -> "Beta"
        "alpha" -> "Alpha"
        else -> "" // No suffix for any other flavour
    }
    return "phaseManager$name"
}
