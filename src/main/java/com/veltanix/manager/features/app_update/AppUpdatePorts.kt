/*
 * Derives an installer download URL from the feed URL's directory plus the channel and platform
 * names.
 */
package com.veltanix.manager.features.app_update

/**
 * The per-platform installer URL for this target, placed in the same directory
 * as the feed URL. Returns null for an unknown platform, or a feed URL with no
 * directory part.
 */
internal fun websiteInstallerUrl(config: AppUpdateConfig): String? {
    // A null feed URL or one without a slash gives no directory, so the function returns null.
    val feedDirectory = config.feedUrl?.substringBeforeLast('/', "")?.ifEmpty { null }
        ?: return null
    // Unrecognised channels fall back to the stable name.
    val channel = when (config.target.channel) {
        "alpha" -> "PhaseManager-Alpha"
        "beta" -> "PhaseManager-Beta"
        else -> "PhaseManager"
    }
    val suffix = when (config.target.platform) {
        "windows-amd64" -> "Windows.exe"
        "mac-amd64" -> "Mac-Intel.pkg"
        "mac-aarch64" -> "Mac-AppleSilicon.pkg"
        else -> return null
    }
    // E.g. directory a/b, channel beta, platform mac-aarch64 gives
    // a/b/PhaseManager-Beta-Mac-AppleSilicon.pkg.
    return "$feedDirectory/$channel-$suffix"
}
