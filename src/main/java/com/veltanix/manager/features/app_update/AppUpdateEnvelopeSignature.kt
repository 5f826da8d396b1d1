/*
 * Serializable signature entry pairing a key identifier with its signature string.
 */
package com.veltanix.manager.features.app_update

import kotlinx.serialization.Serializable

@Serializable
data class AppUpdateEnvelopeSignature(val keyid: String, val sig: String)
