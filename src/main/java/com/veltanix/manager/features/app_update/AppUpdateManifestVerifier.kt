/*
 * Accepts an update manifest only when an Ed25519 signature from a configured key matches it. Keys
 * are indexed once by keyIdOf; verify checks signatures over the decoded payload bytes, then
 * parses those same bytes.
 */
package com.veltanix.manager.features.app_update

import java.security.KeyFactory
import java.security.MessageDigest
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.time.Instant
import java.util.Base64
import kotlinx.serialization.json.Json

/**
 * Verifies a signed `version.json` envelope: Ed25519 over the inner UTF-8 JSON,
 * with the SHA-256 keyid selecting the trusted key.
 */
class AppUpdateManifestVerifier(trustedPublicKeys: List<String>) {
    /**
     * Unknown JSON fields are skipped rather than failing either decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Equal DER yields an equal key id, so duplicate keys collapse; malformed Base64 or key data
     * throws during construction.
     */
    private val keysById: Map<String, PublicKey> = trustedPublicKeys.associate { b64 ->
        val der = Base64.getDecoder().decode(b64)
        keyIdOf(der) to KeyFactory.getInstance("Ed25519").generatePublic(X509EncodedKeySpec(der))
    }

    fun verify(envelopeBytes: ByteArray): SignedAppUpdateManifest {
        val envelope = json.decodeFromString(SignedAppUpdateEnvelope.serializer(), envelopeBytes.decodeToString())
        val payloadBytes = Base64.getDecoder().decode(envelope.signed)

        // One matching signature suffices; unknown key ids are skipped, and any exception, such as
        // malformed signature Base64, counts as no match.
        val trusted = envelope.signatures.any { sig ->
            val key = keysById[sig.keyid] ?: return@any false
            runCatching {
                val verifier = Signature.getInstance("Ed25519")
                verifier.initVerify(key)
                verifier.update(payloadBytes)
                verifier.verify(Base64.getDecoder().decode(sig.sig))
            }.getOrDefault(false)
        }
        if (!trusted) throw SecurityException("version.json carries no valid signature from a trusted key")

        // Parsing happens only after the signature check, over the very bytes that were verified.
        val manifest = json.decodeFromString(AppUpdateManifest.serializer(), payloadBytes.decodeToString())
        return SignedAppUpdateManifest(manifest, Instant.parse(manifest.publishedAt).epochSecond)
    }

    companion object {
        /** lowercase hex SHA-256 of the SPKI DER. */
        fun keyIdOf(spki: ByteArray): String = MessageDigest.getInstance("SHA-256").digest(spki).toHex()
    }
}

fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }
