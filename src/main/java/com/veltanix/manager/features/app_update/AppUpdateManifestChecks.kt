/*
 * Decides whether a signed manifest offers a newer release for this target, and picks a delta for
 * the installed version. Checks run in order and stop at the first failure. Versions are compared
 * only after product, channel and timestamps pass, and the asset is checked only when the version
 * is newer.
 */
package com.veltanix.manager.features.app_update

// Structural and anti-rollback checks of an update manifest. A manifest
// addressed to another product, channel, or platform, published in the future
// or before the last accepted one, or with an unusable asset is rejected; one
// that is not newer than the current version yields UpToDate.
fun evaluateAppUpdateManifest(
    signed: SignedAppUpdateManifest,
    target: AppUpdateTarget,
    nowEpochSeconds: Long,
    lastPublishedAtEpochSeconds: Long?,
): AppUpdateVerdict {
    val manifest = signed.manifest
    if (manifest.schema != 1) return rejected("unsupported schema ${manifest.schema}")
    if (manifest.product != target.product) return rejected("product ${manifest.product}")
    if (manifest.channel != target.channel) return rejected("channel ${manifest.channel}")
    // Allows 600 seconds of clock skew: with now at 1000, a manifest dated 1600 passes and one
    // dated 1601 is rejected.
    if (signed.publishedAtEpochSeconds > nowEpochSeconds + 600L) {
        return rejected("published in the future")
    }
    // Equal timestamps pass, so the last accepted manifest can be evaluated again.
    if (lastPublishedAtEpochSeconds != null &&
        signed.publishedAtEpochSeconds < lastPublishedAtEpochSeconds
    ) {
        return rejected("older than the last accepted manifest")
    }

    val version = AppReleaseVersion.parse(manifest.version) ?: return rejected("version ${manifest.version}")
    val current = AppReleaseVersion.parse(target.currentVersion)
        ?: return rejected("current version ${target.currentVersion}")
    // Equal versions count as up to date, so asset checks run only for a strictly newer manifest.
    if (version <= current) return AppUpdateVerdict.UpToDate

    val asset = manifest.platforms[target.platform] ?: return rejected("no asset for ${target.platform}")
    if (asset.kind != AppUpdatePlatforms.expectedKind(target.platform)) {
        return rejected("asset kind ${asset.kind}")
    }
    if (asset.size <= 0) return rejected("asset size ${asset.size}")
    if (!SHA256_HEX.matches(asset.sha256)) return rejected("asset sha256")
    if (!asset.url.startsWith("https://") && !asset.url.startsWith("http://")) return rejected("asset url")
    return AppUpdateVerdict.Newer(manifest.version, asset)
}

/**
 * Only lowercase hex matches, so an uppercase digest is rejected.
 */
private val SHA256_HEX = Regex("[0-9a-f]{64}")

private fun rejected(reason: String) = AppUpdateVerdict.Rejected(reason)

// The first delta that can serve this installed version: its source must be
// this version exactly, and the artifact must be pinned like any full asset
// (positive size, sha256 hex digest, http(s) URL).
fun usableDelta(
    asset: AppUpdatePlatformAsset,
    currentVersion: String,
): AppUpdateDelta? {
    // A current version that doesn't parse yields no delta, and when several deltas match, the
    // earliest listed wins.
    val current = AppReleaseVersion.parse(currentVersion) ?: return null
    return asset.deltas.firstOrNull { delta ->
        AppReleaseVersion.parse(delta.from) == current &&
            delta.size > 0 &&
            SHA256_HEX.matches(delta.sha256) &&
            (delta.url.startsWith("https://") || delta.url.startsWith("http://"))
    }
}
