/*
 * Provides download helpers. There is one lazily built HttpClient shared by callers, and a guard
 * that runs a blocking read on the IO dispatcher with a deadline. A streaming SHA-256 hashes a
 * file's bytes, and a private parser takes the start offset from a Content-Range header.
 */
/*
 * Downloads a file of known size and SHA-256 into a target path, resuming across failures.
 * `download` reuses a finished target, checks disk space, then calls `fetchInto` in a retry loop.
 * `fetchInto` decides from the `.part` file and its `.part.json` record whether to resume with a
 * Range request or restart, and `copy` streams the body into the `.part` file. Only after the
 * whole `.part` file hashes correctly is it moved onto the target and the record deleted, so the
 * target never holds unverified bytes.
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
import com.veltanix.logger.Logger
import kotlinx.coroutines.delay
import kotlinx.coroutines.future.await
import kotlinx.serialization.json.Json
import java.io.InputStream
import java.net.URI
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.StandardCopyOption
import java.nio.file.StandardOpenOption
import kotlin.io.path.createDirectories
import kotlin.io.path.deleteIfExists
import kotlin.io.path.fileSize
import kotlin.io.path.fileStore
import kotlin.io.path.isRegularFile
import kotlin.io.path.moveTo
import kotlin.io.path.outputStream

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

/**
 * Each entry of `retryDelays` allows one more attempt after an IOException, so the default list
 * gives three attempts in all; `subject` prefixes the log and error messages.
 */
internal class HashVerifiedDownloader(
    private val client: HttpClient = downloadHttpClient,
    private val retryDelays: List<Duration> = listOf(2.seconds, 5.seconds),
    private val stallTimeout: Duration = 60.seconds,
    private val subject: String = "Download"
) {
    /**
     * Unknown keys are ignored, so a record carrying extra fields still decodes instead of forcing
     * a restart.
     */
    private val json = Json { ignoreUnknownKeys = true }

    suspend fun download(
        url: String,
        size: Long,
        sha256: String,
        target: Path,
        onProgress: (downloaded: Long, total: Long) -> Unit
    ): Path = withContext(Dispatchers.IO) {
        val directory = target.toAbsolutePath().parent.createDirectories()
        val name = target.fileName.toString()
        // A target with the right size and hash is returned without any network access or
        // disk-space check.
        if (isComplete(target, size, sha256)) {
            Logger.info("Reusing the downloaded $name")
            return@withContext target
        }

        // Room for the partial file and the final file side by side
        val missingBytes = size * 2
        val usableBytes = directory.fileStore().usableSpace
        // The check runs even when a partial file already exists; for example, a 100-byte download
        // needs more than 200 usable bytes.
        if (usableBytes <= missingBytes) throw InsufficientDiskSpaceException(missingBytes, usableBytes)

        val partial = directory.resolve("$name.part")
        val record = directory.resolve("$name.part.json")
        val expected = PartialDownload(url, size, sha256)

        // `attempt` indexes `retryDelays`: failures wait 2 s, then 5 s, and a third failure finds
        // no delay and rethrows.
        var attempt = 0
        while (true) {
            try {
                fetchInto(expected, partial, record, onProgress)
                break
            } catch (exception: IOException) {
                // Rethrows if the coroutine was cancelled, so a cancelled download is not retried.
                ensureActive()
                val delayBeforeRetry = retryDelays.getOrNull(attempt++) ?: throw exception
                val downloaded = if (partial.isRegularFile()) partial.fileSize() else 0L
                Logger.warn("$subject interrupted at $downloaded of $size bytes (${exception.message}); resuming")
                delay(delayBeforeRetry)
            }
        }

        // Hashing the whole partial file also covers bytes appended by earlier, interrupted
        // attempts.
        if (sha256Hex(partial) != sha256) {
            partial.deleteIfExists()
            record.deleteIfExists()
            throw DownloadIntegrityException("$subject does not match the expected SHA-256")
        }

        // Replacing the target only after verification means an interruption leaves the old target
        // or nothing, never a half-written file.
        partial.moveTo(target, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING)
        record.deleteIfExists()
        target
    }

    fun isComplete(target: Path, size: Long, sha256: String): Boolean =
        target.isRegularFile() && target.fileSize() == size && sha256Hex(target) == sha256

    private suspend fun fetchInto(
        expected: PartialDownload,
        partial: Path,
        record: Path,
        onProgress: (downloaded: Long, total: Long) -> Unit
    ) {
        // A partial file is only resumed when its record describes the same download
        val existing = record.readRecord()?.takeIf { it.url == expected.url && it.size == expected.size && it.sha256 == expected.sha256 }
        // Example: a matching record and a 40-byte partial of a 100-byte download resume at offset
        // 40; a missing or unreadable record starts from 0.
        var offset = if (existing != null && partial.isRegularFile()) partial.fileSize() else 0L
        if (existing == null || offset > expected.size) {
            partial.deleteIfExists()
            offset = 0L
        }
        // An already complete partial sends no request; `download` then verifies its hash.
        if (offset == expected.size) return

        val request = HttpRequest.newBuilder(URI(expected.url))
            .timeout(HEADERS_TIMEOUT)
            .GET()
        // If-Range makes the server send the whole file with 200 when its validator no longer
        // matches, instead of appending bytes from a changed file.
        if (offset > 0) {
            request.header("Range", "bytes=$offset-")
            (existing?.etag ?: existing?.lastModified)?.let { request.header("If-Range", it) }
        }

        val response = client.sendAsync(request.build(), HttpResponse.BodyHandlers.ofInputStream()).await()
        response.body().use { input ->
            val appending = when (response.statusCode()) {
                // A 200 body is the whole file, so any partial data is overwritten from the start.
                200 -> false
                206 -> {
                    val responseOffset = response.headers().firstValue("Content-Range").orElse(null)?.let(::rangeStart)
                    // A missing or unparsable Content-Range also gives a mismatch, so the partial
                    // is discarded and the next attempt restarts from zero.
                    if (responseOffset != offset) {
                        partial.deleteIfExists()
                        throw IOException("The server resumed at $responseOffset instead of $offset")
                    }
                    true
                }
                // Deleting the partial before the IOException lets the retry loop restart from
                // offset 0.
                416 -> {
                    partial.deleteIfExists()
                    throw IOException("The server cannot resume this download")
                }
                else -> error("$subject returned HTTP ${response.statusCode()}")
            }

            // The record is rewritten with the new validators whenever a download starts over, so
            // later resumes are checked against this response.
            if (!appending) {
                offset = 0
                Files.writeString(
                    record,
                    json.encodeToString(
                        PartialDownload.serializer(),
                        expected.copy(
                            // Weak ETags cannot be used with If-Range
                            etag = response.headers().firstValue("ETag").orElse(null)?.takeUnless { it.startsWith("W/") },
                            lastModified = response.headers().firstValue("Last-Modified").orElse(null)
                        )
                    )
                )
            }
            copy(input, partial, appending, offset, expected.size, onProgress)
        }
    }

    private suspend fun copy(
        input: InputStream,
        partial: Path,
        appending: Boolean,
        offset: Long,
        size: Long,
        onProgress: (downloaded: Long, total: Long) -> Unit
    ) {
        // Counting starts at the resume offset, so progress reports the whole file, not just this
        // request.
        var downloaded = offset
        var reported = offset
        partial.outputStream(
            StandardOpenOption.CREATE,
            StandardOpenOption.WRITE,
            if (appending) StandardOpenOption.APPEND else StandardOpenOption.TRUNCATE_EXISTING
        ).use { output ->
            val buffer = ByteArray(64 * 1024)
            while (true) {
                val read = readOrStall(stallTimeout) { input.read(buffer) }
                if (read < 0) break
                downloaded += read
                // The check runs before the write, so the partial file never grows past the
                // announced size.
                if (downloaded > size) throw DownloadIntegrityException("$subject is larger than announced")
                output.write(buffer, 0, read)
                // Progress is reported at most once per MiB
                if (downloaded - reported >= 1_048_576L) {
                    reported = downloaded
                    onProgress(downloaded, size)
                }
            }
        }
        // A body that ends early throws IOException, which lets `download` retry and resume from
        // what was written.
        if (downloaded != size) throw IOException("$subject ended at $downloaded of $size")
        // A final report is always sent, because the per-MiB reports can skip the last stretch.
        onProgress(downloaded, size)
    }

    /**
     * Any failure, such as a missing file or malformed JSON, yields null, which discards the
     * partial file.
     */
    private fun Path.readRecord(): PartialDownload? = runCatching {
        json.decodeFromString(PartialDownload.serializer(), Files.readString(this))
    }.getOrNull()
}
