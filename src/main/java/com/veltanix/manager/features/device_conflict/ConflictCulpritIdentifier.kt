/*
 * Decides whether the legacy Phase Manager holds the device, using two probes. The first fetches a
 * local DevTools page list over HTTP and searches it for a versioned title. The second scans
 * running processes. identify runs the HTTP probe only for product families the legacy app may
 * claim, or unknown ones, and falls back to the process scan when that probe yields nothing. All
 * I/O comes in through constructor lambdas, so each probe can be replaced. Every probe failure
 * becomes null instead of propagating.
 */
package com.veltanix.manager.features.device_conflict

import com.veltanix.logger.Logger
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.utils.ProcessLister
import com.veltanix.manager.utils.RunningProcess
import java.io.File
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Identifies the specific process holding the device, so the caller can
 * suggest the right fix instead of a generic message.
 *
 * Legacy Phase Manager is found either through its local DevTools page list,
 * whose title carries its version, or through the process list, by process
 * name plus a packaged `app.asar` next to its executable.
 *
 * Every probe failure is logged and soft-fails to "culprit unknown".
 */
class ConflictCulpritIdentifier(
    private val fetchDevToolsPageList: suspend () -> String = ::fetchLocalDevToolsPageList,
    private val listProcesses: () -> List<RunningProcess> = { ProcessLister.getRunningProcessDetails() },
    private val currentProcessCommand: () -> String? = ::defaultCurrentProcessCommand,
    private val fileExists: (String) -> Boolean = { path -> File(path).isFile },
) {

    /**
     * Identifies the culprit given the board's identity, or null.
     *
     * The DevTools port is only probed when the legacy app may claim the board
     * or the product is unknown; otherwise, and when the probe finds nothing,
     * the process list is scanned instead.
     */
    suspend fun identify(productType: ProductFamily): ConflictCulprit? {
        if (productType.legacyAppMayClaim || productType == ProductFamily.UNKNOWN) {
            identifyLegacyAppThroughDevToolsPort()?.let { return it }
        }
        return identifyLegacyAppThroughProcessList()
    }

    private suspend fun identifyLegacyAppThroughDevToolsPort(): ConflictCulprit.LegacyPhaseManager? {
        // Any thrown failure, such as a refused connection or a timeout, is logged and becomes
        // null, so identify moves on to the process scan.
        val pageList = runCatching { fetchDevToolsPageList() }
            .onFailure { throwable -> Logger.info("Legacy app DevTools probe failed: ${throwable.message}") }
            .getOrNull() ?: return null

        // Only the first title match counts. For a page list containing `Phase Manager (V:
        // 1.2.3)`, group 1 captures "1.2.3".
        val match = LEGACY_TITLE_REGEX.find(pageList) ?: return null
        return ConflictCulprit.LegacyPhaseManager(version = match.groupValues.getOrNull(1)?.trim())
    }

    private fun identifyLegacyAppThroughProcessList(): ConflictCulprit? {
        val processes = runCatching { listProcesses() }
            .onFailure { throwable -> Logger.info("Process enumeration for conflict culprit failed: ${throwable.message}") }
            .getOrDefault(emptyList())
        // The command of this running process is excluded below so it never reports itself. If
        // that command is null, no process is excluded.
        val currentCommand = currentProcessCommand()
        val matchedProcess = processes
            .filterNot { process -> currentCommand != null && process.command == currentCommand }
            .firstOrNull(::isLegacyPhaseManagerProcess)

        // The process list carries no version information, so this path always reports a null
        // version.
        return matchedProcess?.let { ConflictCulprit.LegacyPhaseManager(version = null) }
    }

    private fun isLegacyPhaseManagerProcess(process: RunningProcess): Boolean {
        // Names are matched as case-insensitive substrings, so for example "mwm-connect.exe"
        // matches.
        if (LEGACY_PROCESS_NAMES.none { process.name.contains(it, ignoreCase = true) }) return false

        val executable = File(process.command)
        // Two packaged layouts are checked. In the first, app.asar sits under Resources two
        // directory levels above the executable. In the second, it sits under resources beside the
        // executable. A missing parent skips that candidate.
        val macPackagedAppAsar = executable.parentFile?.parentFile?.let { File(it, "Resources/app.asar") }
        val windowsPackagedAppAsar = executable.parentFile?.let { File(it, "resources/app.asar") }
        return listOfNotNull(macPackagedAppAsar, windowsPackagedAppAsar).any { appAsar -> fileExists(appAsar.path) }
    }

    private companion object {
        /**
         * Matches Legacy Phase Manager's `Phase Manager (V: x.y.z)` title and
         * captures the version.
         */
        val LEGACY_TITLE_REGEX = Regex("""Phase Manager \(V: ?([^)"\\]+)\)""")
        val LEGACY_PROCESS_NAMES = listOf("Phase Manager", "MWM connect", "mwm-connect")
    }
}

/**
 * Fetches the DevTools page list from the well-known local port with a tight
 * timeout. Throws on refusal/timeout; the caller soft-fails.
 */
private suspend fun fetchLocalDevToolsPageList(): String = withContext(Dispatchers.IO) {
    // A new client is built on each call. Both the connection and the whole request are capped at
    // 500 ms, so an absent listener fails quickly.
    val client = HttpClient.newBuilder()
        .connectTimeout(Duration.ofMillis(500))
        .build()
    val request = HttpRequest.newBuilder(URI("http://127.0.0.1:9222/json/list"))
        .timeout(Duration.ofMillis(500))
        .GET()
        .build()

    client.send(request, HttpResponse.BodyHandlers.ofString()).body()
}

/**
 * Returns null when the platform reports no command or the lookup throws; that disables
 * self-exclusion in the process scan.
 */
private fun defaultCurrentProcessCommand(): String? =
    runCatching { ProcessHandle.current().info().command().orElse(null) }.getOrNull()
