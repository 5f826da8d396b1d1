/*
 * Holds the helpers MacosWifiAnalyzer uses to turn native results into analyzer values: a
 * permission-code mapping and the decode-and-score step for a scan string.
 */
@file:JvmName("MacosWifiAnalyzerKt")

package com.veltanix.manager.features.app_wifi

import kotlinx.serialization.json.Json

/** Maps the native location-permission code to a [WifiAnalyzer.PermissionStatus]. */
internal fun macosLocationStatus(code: Int): WifiAnalyzer.PermissionStatus =
    when (code) {
        // Unknown codes fall back to NotDetermined, not Denied.
        2 -> WifiAnalyzer.PermissionStatus.Authorized
        1 -> WifiAnalyzer.PermissionStatus.Denied
        else -> WifiAnalyzer.PermissionStatus.NotDetermined
    }

/**
 * Parses a raw scan and scores its 2.4 GHz channels. Returns `Channels` for a non-null,
 * decodable scan and `Failed` otherwise.
 */
internal fun macosBandScan(json: Json, raw: String?): WifiBandScan =
    if (raw == null) {
        WifiBandScan.Failed
    } else {
        // Decoding errors become Failed; an empty JSON array still decodes and yields Channels.
        val decoded = runCatching { json.decodeFromString<List<WifiNetwork>>(raw) }.getOrNull()
        decoded?.let { WifiBandScan.Channels(WifiChannelScoring.analyze24GHz(it)) } ?: WifiBandScan.Failed
    }
