/*
 * Bundles the feed address, the target and the poll interval, and the private constructor blocks
 * direct construction from outside.
 */
package com.veltanix.manager.features.app_update

import kotlin.time.Duration

public data class AppUpdateConfig internal constructor(
    public val feedUrl: String?,
    public val target: AppUpdateTarget,
    public val pollInterval: Duration,
)
