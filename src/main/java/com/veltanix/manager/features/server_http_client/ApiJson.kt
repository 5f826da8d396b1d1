/*
 * The JSON format of the backend's bodies: fields the program does not read are skipped.
 */
package com.veltanix.manager.features.server_http_client

import kotlinx.serialization.json.Json

val apiJson = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
}
