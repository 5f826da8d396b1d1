/*
 * Builds the update configuration from JVM system properties plus the detected OS and CPU
 * architecture. The platform label feeds both the target and the gate on the feed URL, so an
 * unsupported machine ends up with a null feed and an empty platform string.
 */
package com.veltanix.manager.features.app_update

import com.veltanix.manager.utils.DesktopPlatform
import java.util.Locale
import kotlin.time.Duration.Companion.minutes

/**
 * Reads the update config for the running build from `phase.update.*` system properties. The feed URL
 * is only used when the platform is supported and a product is set.
 */
internal fun appUpdateConfigFromSystemProperties(): AppUpdateConfig {
    val platform = currentUpdatePlatform()
    val product = System.getProperty("phase.update.product").orEmpty()
    // Non-numeric, zero or negative values become null, so for example "0" or "abc" falls back to
    // the 30-minute default.
    val pollMinutes = System.getProperty("phase.update.pollMinutes")
        ?.toLongOrNull()
        ?.takeIf { it > 0 }
    val feedBase = System.getProperty("phase.update.feedUrl")
        ?.takeIf { it.isNotBlank() && platform != null && product.isNotBlank() }
    // Only a missing property defaults to "prod"; a blank value is kept as is.
    val channel = System.getProperty("phase.update.channel") ?: "prod"
    val target = AppUpdateTarget(
        product = product,
        channel = channel,
        platform = platform.orEmpty(),
        currentVersion = "1.0.0",
    )
    return AppUpdateConfig(
        feedUrl = feedBase,
        target = target,
        pollInterval = (pollMinutes ?: 30L).minutes,
    )
}

private fun currentUpdatePlatform(): String? {
    val arch = System.getProperty("os.arch").orEmpty().lowercase(Locale.ROOT)
    val isArm = arch == "aarch64" || arch == "arm64"
    val isX64 = arch == "x86_64" || arch == "amd64"
    val current = DesktopPlatform.current
    return when {
        current.isMacOS() && isArm -> "mac-aarch64"
        current.isMacOS() && isX64 -> "mac-amd64"
        current.isWindows() && isX64 -> "windows-amd64"
        else -> null
    }
}
