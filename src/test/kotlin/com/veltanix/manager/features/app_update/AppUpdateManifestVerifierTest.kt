/*
 * Checks that AppUpdateManifestVerifier, built from the prod channel's trusted keys, rejects
 * envelopes signed with a freshly generated Ed25519 key. An envelope holds the Base64 payload and
 * a list of key-id and signature pairs, and is encoded as JSON bytes. Three envelopes are tried:
 * one with no signatures, one signed under the new key's own id, and one with the same signature
 * labelled with a trusted key's id; each must throw SecurityException.
 */
package com.veltanix.manager.features.app_update

import java.security.KeyPairGenerator
import java.security.Signature
import java.util.Base64
import kotlin.test.Test
import kotlin.test.assertFailsWith
import kotlinx.serialization.json.Json

class AppUpdateManifestVerifierTest {
    private val payload = """{"schema":1,"product":"manager","channel":"prod","version":"9.9.9","published_at":"2026-01-01T00:00:00Z"}"""
        .encodeToByteArray()

    private fun envelope(signatures: List<AppUpdateEnvelopeSignature>) = Json.encodeToString(
        SignedAppUpdateEnvelope.serializer(),
        SignedAppUpdateEnvelope(Base64.getEncoder().encodeToString(payload), signatures),
    ).encodeToByteArray()

    @Test
    fun `the channel's trusted keys refuse an unsigned manifest and one signed with another key`() {
        val verifier = AppUpdateManifestVerifier(trustedAppUpdateKeys("prod"))
        val own = KeyPairGenerator.getInstance("Ed25519").generateKeyPair()
        // Signs the exact payload bytes that the envelope carries in Base64.
        val sig = Signature.getInstance("Ed25519").run {
            initSign(own.private)
            update(payload)
            Base64.getEncoder().encodeToString(sign())
        }
        val ownKeyId = AppUpdateManifestVerifier.keyIdOf(own.public.encoded)
        // The own signature under its own key id, and under the key id of the trusted key.
        val trustedKeyId = AppUpdateManifestVerifier.keyIdOf(Base64.getDecoder().decode(trustedAppUpdateKeys("prod").first()))

        assertFailsWith<SecurityException> { verifier.verify(envelope(emptyList())) }
        assertFailsWith<SecurityException> { verifier.verify(envelope(listOf(AppUpdateEnvelopeSignature(ownKeyId, sig)))) }
        assertFailsWith<SecurityException> { verifier.verify(envelope(listOf(AppUpdateEnvelopeSignature(trustedKeyId, sig)))) }
    }
}
