/*
 * Downloads the configured version.json with one GET and passes the raw bytes to the manifest
 * verifier. The status check runs inside use, so the stream is closed on a non-200 reply. The body
 * is capped before it is verified.
 */
package com.veltanix.manager.features.app_update

import com.veltanix.manager.utils.download.readOrStall
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.future.await

private const val MAX_METADATA_BYTES = 1_048_576

/** Fetches and verifies the single configured version.json. */
class HttpAppUpdateFeed(
    private val config: AppUpdateConfig,
    private val verifier: AppUpdateManifestVerifier,
    private val client: HttpClient = appUpdateHttpClient,
    private val bodyTimeout: Duration = 15.seconds,
) : AppUpdateFeed {
    override suspend fun fetch(): SignedAppUpdateManifest {
        val url = checkNotNull(config.feedUrl) { "No update feed configured" }
        // This timeout applies to getting the response headers. Reading the body is bounded
        // separately by bodyTimeout through readOrStall.
        val request = HttpRequest.newBuilder(URI(url))
            .timeout(java.time.Duration.ofSeconds(15))
            .header("Cache-Control", "no-cache")
            .GET()
            .build()
        // With ofInputStream the future completes once headers arrive, and the body is pulled from
        // the stream below.
        val response = client.sendAsync(request, HttpResponse.BodyHandlers.ofInputStream()).await()
        val body = response.body().use { stream ->
            check(response.statusCode() == 200) { "version.json returned HTTP ${response.statusCode()}" }
            // Read one byte past the limit so an oversized body can be detected.
            readOrStall(bodyTimeout) { stream.readNBytes(MAX_METADATA_BYTES + 1) }
        }
        // A body of exactly 1,048,576 bytes passes; reading 1,048,577 bytes means the server sent
        // more, so the fetch fails.
        check(body.size <= MAX_METADATA_BYTES) { "version.json is larger than $MAX_METADATA_BYTES bytes" }
        // The raw bytes are verified as received.
        return verifier.verify(body)
    }
}
