@file:JvmName("MapConverterKt")

package com.veltanix.manager.features.app_database.converters

import kotlinx.serialization.json.Json

/** Shared [Json] instance for the converters that fall back on decoding failures. */
internal val converterJson = Json
