/*
 * Serializable wrapper pairing a signed payload string with its signatures.
 */
package com.veltanix.manager.features.app_update

import kotlinx.serialization.Serializable

@Serializable
data class SignedAppUpdateEnvelope(
    val signed: String,
    val signatures: List<AppUpdateEnvelopeSignature>,
)
