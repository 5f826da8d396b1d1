/*
 * Provides download helpers. There is one lazily built HttpClient shared by callers, and a guard
 * that runs a blocking read on the IO dispatcher with a deadline. A streaming SHA-256 hashes a
 * file's bytes, and a private parser takes the start offset from a Content-Range header.
 */
package com.veltanix.manager.utils.download

import java.io.IOException
import java.net.ProxySelector
import java.net.http.HttpClient
import java.nio.file.Files
import java.nio.file.Path
import java.security.MessageDigest
import java.util.HexFormat
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.toJavaDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Shared client for downloads. Follows redirects ([HttpClient.Redirect.NORMAL])
 * and uses the system proxy selector.
 */
val downloadHttpClient: HttpClient by lazy {
    // Built on first access; connection attempts time out after 10 seconds.
    HttpClient
        .newBuilder()
        .connectTimeout(10.seconds.toJavaDuration())
        .followRedirects(HttpClient.Redirect.NORMAL)
        .proxy(ProxySelector.getDefault())
        .build()
}

/**
 * Deadline for the response headers.
 */
private val HEADERS_TIMEOUT = 30.seconds.toJavaDuration()

/**
 * Runs [read] interruptibly on the IO dispatcher and gives up if it doesn't
 * return within [timeout], throwing [java.io.IOException].
 */
suspend fun <T> readOrStall(timeout: Duration, read: () -> T): T =
    withContext(Dispatchers.IO) {
        // withTimeoutOrNull yields null when the deadline passes, and runInterruptible interrupts
        // the blocked thread so the read actually stops.
        val result = try {
            withTimeoutOrNull(timeout) {
                runInterruptible { read() }
            }
        } catch (e: IOException) {
            // A read interrupted by the deadline surfaces as an IOException caused by
            // an InterruptedException: treat that as no data; rethrow any other error.
            coroutineContext.ensureActive()
            // Walks the whole cause chain, so an InterruptedException nested at any depth counts.
            if (generateSequence(e.cause) { it.cause }.any { it is InterruptedException }) {
                null
            } else {
                throw e
            }
        }
        // A read that itself returns null also ends here with the same IOException.
        result ?: throw IOException("No data received for $timeout")
    }

/** Hex sha256 of [file]'s current on-disk bytes. */
fun sha256Hex(file: Path): String {
    val digest = MessageDigest.getInstance("SHA-256")
    Files.newInputStream(file).use { input ->
        val buffer = ByteArray(64 * 1024)
        while (true) {
            // Reads in 64 KiB chunks so memory use does not grow with file size; -1 marks end of
            // stream.
            val read = input.read(buffer)
            if (read < 0) break
            digest.update(buffer, 0, read)
        }
    }
    // The result is 64 lowercase hex characters.
    return HexFormat.of().formatHex(digest.digest())
}

/** Start offset from a `Content-Range` response header, or null if it doesn't match. */
private fun rangeStart(contentRange: String): Long? =
    Regex("""bytes (\d+)-\d+/\d+""")
        .matchEntire(contentRange.trim())
        ?.groupValues
        ?.get(1)
        ?.toLongOrNull()
