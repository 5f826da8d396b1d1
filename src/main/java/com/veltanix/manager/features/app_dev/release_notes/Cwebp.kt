/*
 * Finds a `cwebp` executable and runs it to convert one image to WebP. The File from findCwebp is
 * meant as the first argument of convertToWebp, and each conversion blocks the caller until the
 * process ends or the timeout passes.
 */
package com.veltanix.manager.features.app_dev.release_notes

import java.io.File
import java.util.concurrent.TimeUnit

/** Path to an executable `cwebp` binary on the PATH or in the usual Homebrew folders, or null when none is found. */
fun findCwebp(): File? {
    val binary = if ((System.getProperty("os.name") ?: "").startsWith("Windows")) "cwebp.exe" else "cwebp"
    // An unset PATH becomes an empty string, and its single blank entry is dropped by the blank
    // filter below.
    val fromPath = System.getenv("PATH").orEmpty()
        .split(File.pathSeparator)
    // PATH folders are searched first, in their order, and the fixed folders come last.
    val candidates = fromPath + listOf("/opt/homebrew/bin", "/usr/local/bin")
    return candidates
        .filter { it.isNotBlank() }
        .map { File(it, binary) }
        .firstOrNull { it.isFile && it.canExecute() }
}

/**
 * Converts one image file to WebP through the `cwebp` binary: lossless for PNGs, quality 90
 * otherwise. Gives up after 60 seconds.
 */
fun convertToWebp(cwebp: File, source: File, target: File): Boolean {
    val options = if (source.extension.equals("png", ignoreCase = true)) {
        listOf("-lossless")
    } else {
        listOf("-q", "90")
    }

    val command = listOf(cwebp.absolutePath) + options + listOf(source.absolutePath, "-o", target.absolutePath, "-quiet")
    val process = ProcessBuilder(command)
        .redirectErrorStream(true)
        .start()

    // Stdout and stderr are merged and drained so the child's output is consumed.
    Thread { runCatching { process.inputStream.readAllBytes() } }.apply { isDaemon = true }.start()
    val finished = process.waitFor(60, TimeUnit.SECONDS)
    if (!finished) process.destroyForcibly()

    // A missing target has length 0, so a missing or empty output also counts as failure.
    return finished && process.exitValue() == 0 && target.length() > 0
}
