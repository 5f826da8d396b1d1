/*
 * Holds two private five-second durations, visible only within this file.
 */
@file:JvmName("RemoteHealthReporterKt")

package com.veltanix.manager.features.analytics

import kotlin.time.Duration.Companion.seconds

private val DIAGNOSTICS_TICK = 5.seconds

internal val RADIO_TICK = 5.seconds
