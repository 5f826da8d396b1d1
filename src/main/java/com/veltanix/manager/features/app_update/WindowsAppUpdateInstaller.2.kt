/*
 * Reads the key=value swap plan that a Windows updater leaves behind, and decides whether
 * self-update is allowed at all. readSwapFailure re-reads the plan through readSwapPlan and
 * parseSwapPlan until the entry for the requested version carries a result. It turns any result
 * other than "ok" into an error message. windowsUpdateDisabledReason refuses updates when there is
 * no install directory, or when that directory has no uninstall.exe.
 */
package com.veltanix.manager.features.app_update

import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.nio.file.Path
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

// Polls the swap plan until the updater records a result for this version or the wait runs out.
internal suspend fun readSwapFailure(
    plan: Path,
    version: String,
    wait: Duration = SWAP_RESULT_WAIT,
    poll: Duration = SWAP_RESULT_POLL,
): String? {
    var fields = readSwapPlan(plan)
    // The number of polls is wait divided by poll, so the defaults give 30s / 250ms = 120
    // attempts.
    repeat((wait / poll).toInt()) {
        // Once the plan has a result or no longer matches, every remaining iteration returns at
        // once, with no further delay or read.
        if (fields == null || fields["version"] != version || fields["result"] != null) return@repeat
        delay(poll)
        fields = readSwapPlan(plan)
    }
    // A missing plan, an unreadable plan, a plan for another version and a plan with no result all
    // yield null.
    val result = fields?.takeIf { it["version"] == version }?.get("result")
    // A result of "ok" gives null, meaning success; for example, "failed" becomes "updater
    // failed".
    return result?.takeIf { it != "ok" }?.let { "updater $it" }
}

private val SWAP_RESULT_WAIT = 30.seconds
private val SWAP_RESULT_POLL = 250.milliseconds

private fun readSwapPlan(plan: Path): Map<String, String>? =
    runCatching { if (Files.isRegularFile(plan)) parseSwapPlan(Files.readAllBytes(plan)) else null }.getOrNull()

internal fun windowsUpdateDisabledReason(
    installDirectory: Path?,
    isRegularFile: (Path) -> Boolean,
): AppUpdateDisabledReason? {
    when {
        installDirectory == null ->
            return AppUpdateDisabledReason(AppUpdateDisabledKind.NOT_PACKAGED, "not a packaged app")

        !isRegularFile(installDirectory.resolve("uninstall.exe")) ->
            return AppUpdateDisabledReason(AppUpdateDisabledKind.PORTABLE_COPY, "portable copy at $installDirectory")

        else -> return null
    }
}

private fun parseSwapPlanLine(line: String): List<String>? =
    line.trim().split('=', limit = 2).takeIf { it.size == 2 }

// A plan starting with a UTF-16 LE BOM (FF FE) is decoded as UTF-16 LE, anything else as UTF-8.
internal fun parseSwapPlan(bytes: ByteArray): Map<String, String> {
    val text =
        if (bytes.size >= 2 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xFE.toByte()) {
            String(bytes, 2, bytes.size - 2, StandardCharsets.UTF_16LE)
        } else {
            bytes.decodeToString()
        }
    return buildMap {
        // When a key appears more than once, the last line wins.
        text.lineSequence().mapNotNull(::parseSwapPlanLine).forEach { (key, value) -> put(key.trim(), value.trim()) }
    }
}
