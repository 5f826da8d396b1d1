/*
 * Serves a fixed 300 000-byte body from a loopback server that honours "bytes=N-" Range requests.
 * It checks that the downloader deletes a body whose SHA-256 does not match and resumes from an
 * existing partial file and its metadata. The recorded Range headers prove that exactly two
 * requests were made: one full, one from byte 100 000.
 */
package com.veltanix.manager.utils.download

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import java.security.MessageDigest
import java.util.HexFormat
import kotlin.io.path.createTempDirectory
import kotlin.io.path.exists
import kotlin.io.path.readBytes
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json

class HashVerifiedDownloaderTest {
    @Test
    fun `a body with another SHA-256 is refused and a matching one resumes from the partial file`() = runBlocking {
        val body = ByteArray(300_000) { (it * 31).toByte() }
        val ranges = mutableListOf<String?>()
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/update.bin") { exchange ->
            val range = exchange.requestHeaders.getFirst("Range").also { ranges += it }
            // Only open-ended ranges such as "bytes=100000-" are parsed. No header means starting
            // at 0.
            val start = range?.removePrefix("bytes=")?.removeSuffix("-")?.toInt() ?: 0
            if (range != null) exchange.responseHeaders.add("Content-Range", "bytes $start-${body.size - 1}/${body.size}")
            // A ranged request gets 206 with Content-Range, a plain one gets 200, and the length
            // is the bytes remaining from start.
            exchange.sendResponseHeaders(if (range != null) 206 else 200, (body.size - start).toLong())
            exchange.responseBody.use { it.write(body, start, body.size - start) }
        }
        server.start()
        try {
            val url = "http://127.0.0.1:${server.address.port}/update.bin"
            val sha256 = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(body))
            val directory = createTempDirectory()
            val target = directory.resolve("update.bin")
            // With no retry delays, each download makes a single request, which keeps the request
            // log at two entries.
            val downloader = HashVerifiedDownloader(retryDelays = emptyList())

            assertFailsWith<DownloadIntegrityException> {
                // The expected hash is 64 hex digits that do not match the body, so the full
                // download is refused.
                downloader.download(url, body.size.toLong(), "0".repeat(64), target) { _, _ -> }
            }
            assertFalse(target.exists())

            // A part file with the first 100 000 bytes, plus metadata naming the same URL, size
            // and hash, lets the next download resume instead of starting over.
            Files.write(directory.resolve("update.bin.part"), body.copyOf(100_000))
            Files.writeString(directory.resolve("update.bin.part.json"), Json.encodeToString(PartialDownload.serializer(), PartialDownload(url, body.size.toLong(), sha256)))
            downloader.download(url, body.size.toLong(), sha256, target) { _, _ -> }
            assertContentEquals(body, target.readBytes())
            // The first request had no Range, the resumed one asked from byte 100 000.
            assertEquals(listOf(null, "bytes=100000-"), ranges)
        } finally {
            server.stop(0)
        }
    }
}
