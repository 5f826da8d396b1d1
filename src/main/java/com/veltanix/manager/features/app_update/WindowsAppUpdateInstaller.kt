/*
 * Installs a downloaded update on Windows and then ends the running process. A full installer is
 * started directly. A delta is first applied into a staged folder beside the install; a copied
 * updater and an INI swap plan in swapDirectory then take over. installAndRelaunch drives both
 * paths: it verifies the file's SHA-256 and starts the chosen process. It then passes that
 * process's PID to exit.prepare before exit.halt. The plan file swap.ini is shared by prepareSwap,
 * installAndRelaunch and failureAfterQuit.
 */
package com.veltanix.manager.features.app_update

import com.veltanix.logger.Logger
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import kotlin.io.path.ExperimentalPathApi
import kotlin.io.path.deleteRecursively
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

/**
 * Installs updates on Windows, either by running the downloaded installer with this process's PID
 * to wait for, or by staging a delta next to the install folder and handing it to the updater.
 */
@OptIn(ExperimentalPathApi::class)
class WindowsAppUpdateInstaller(
    private val config: AppUpdateConfig,
    private val exit: AppUpdateExit,
    /** Where a delta swap leaves its plan and updater for after the manager exited. */
    private val swapDirectory: Path
) : AppUpdateInstaller {

    /** The folder the running copy lives in, derived from the `app.dir` property. */
    private val installDirectory: Path? = System.getProperty("app.dir")
        ?.let { Paths.get(it).toAbsolutePath().normalize().parent }

    /**
     * One applier serves both deltaBaseProblem and prepareSwap, so the base check reads the delta
     * index the same way the real apply does.
     */
    private val deltaApplier = DeltaApplier(config.target.platform, DeltaLayout.WINDOWS)

    override val supportsDeltas = true

    /**
     * The file-existence check is passed in as a lambda rather than hard-wired into
     * windowsUpdateDisabledReason.
     */
    override fun unsupportedReason(): AppUpdateDisabledReason? =
        windowsUpdateDisabledReason(installDirectory) { Files.isRegularFile(it) }

    /**
     * Returns null when the delta can be applied over the current install, or otherwise a short
     * human-readable reason.
     */
    override suspend fun deltaBaseProblem(payload: AppUpdatePayload): String? =
        withContext(Dispatchers.IO) {
            val install = installDirectory ?: return@withContext "not a packaged app"
            val parent = install.parent ?: return@withContext "cannot write next to $install"

            // The staged folder is created beside the install, so its parent has to be writable.
            if (!Files.isWritable(parent)) return@withContext "cannot write next to $install"

            // Any exception from reading the index or checking the base becomes the reason text.
            // If the exception has no message, its class name is used instead, and that name may
            // be empty for an anonymous class.
            runCatching {
                val deltaPath = Paths.get(payload.filePath)
                val index = deltaApplier.readIndex(deltaPath, config.target.currentVersion, payload.version)
                deltaApplier.baseProblem(index, install)
            }.getOrElse { it.message ?: it::class.simpleName.orEmpty() }
        }

    /**
     * Does nothing when app.dir is unset. Otherwise it removes `.old` entries inside the install
     * folder and this channel's staged folders beside it.
     */
    override fun discardLeftovers() {
        val install = installDirectory ?: return

        // Backups left inside the install folder.
        val strays = Files.list(install).use { paths ->
            paths.filter { it.fileName.toString().endsWith(".old") }.toList()
        }

        // Staged folders of this channel left beside the install folder.
        val sided = Files.list(install.parent).use { paths ->
            paths
                .filter { UpdateSideFolder.isLeftover(it.fileName.toString(), config.target.channel) }
                .toList()
        }

        // deleteRecursively handles both plain files and whole folders, so the two lists can share
        // one loop.
        for (path in strays + sided) {
            Logger.info("Removing the leftover update files $path")
            // Failures are ignored; the cleanup is best effort.
            runCatching { path.deleteRecursively() }
        }
    }

    /** What a previous swap to [version] recorded in its plan file when it failed. */
    override suspend fun failureAfterQuit(version: String): String? = withContext(Dispatchers.IO) {
        // This is the same swap.ini that prepareSwap writes and that installAndRelaunch deletes
        // before each new attempt.
        readSwapFailure(swapDirectory.resolve("swap.ini"), version)
    }

    /**
     * Never returns normally: it either throws before any process starts or ends in exit.halt.
     */
    override suspend fun installAndRelaunch(payload: AppUpdatePayload): Nothing {
        unsupportedReason()?.let { error(it.detail) }

        val process = withContext(Dispatchers.IO) {
            // Drop the plan of any earlier swap.
            runCatching { Files.deleteIfExists(swapDirectory.resolve("swap.ini")) }

            // The file on disk has to still be the file that was verified.
            check(sha256Hex(payload.filePath) == payload.sha256) {
                "The downloaded update changed on disk"
            }

            // Both branches return a started Process whose PID is handed to exit.prepare below.
            if (payload.isDelta) prepareSwap(payload) else startInstaller(payload)
        }

        // A failed handshake is logged and the hand-over goes on regardless.
        try {
            // Passes the PID of the updater or installer that was just started.
            exit.prepare(setOf(process.pid()))
        } catch (t: Throwable) {
            Logger.error("App update: quitting failed, handing over anyway", t)
        }
        exit.halt()
    }

    /**
     * Applies the delta into a staged folder beside [installDirectory], copies the updater out of it
     * into [swapDirectory] with a swap plan, and starts that updater.
     */
    internal fun prepareSwap(payload: AppUpdatePayload): Process {
        // Throws IllegalStateException when app.dir was not set.
        val install = checkNotNull(installDirectory)
        // The name comes from the channel and version, which is what UpdateSideFolder.isLeftover
        // matches during discardLeftovers.
        val staged = install.resolveSibling(
            UpdateSideFolder.name(config.target.channel, payload.version)
        )

        try {
            // Clear whatever an earlier attempt at this version left.
            staged.deleteRecursively()

            val deltaPath = Paths.get(payload.filePath)
            val index = deltaApplier.readIndex(deltaPath, config.target.currentVersion, payload.version)
            // The install folder is only read here; the new version is built entirely inside
            // staged.
            deltaApplier.apply(deltaPath, index, install, staged)

            // Hiding is best effort, and any failure to set the DOS attribute is ignored.
            runCatching { Files.setAttribute(staged, "dos:hidden", true) }

            val updater = staged.resolve("phase_updater.exe")
            check(Files.isRegularFile(updater)) { "The new version has no phase_updater.exe" }

            // The updater runs from a copy, not from the folder it swaps in.
            Files.createDirectories(swapDirectory)
            // A fixed name in swapDirectory, so each attempt overwrites the previous copy.
            val applier = swapDirectory.resolve("phase_updater.exe")
            Files.copy(updater, applier, StandardCopyOption.REPLACE_EXISTING)

            val plan = swapDirectory.resolve("swap.ini")
            writeSwapPlan(plan, install, staged, payload.version)

            // `/WAITPID` makes the updater wait for this process to exit.
            return ProcessBuilder(applier.toString(), "/S", "/WAITPID=${ProcessHandle.current().pid()}")
                .directory(swapDirectory.toFile())
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.DISCARD)
                .start()
        } catch (t: Exception) {
            // Only the staged folder is rolled back; a copied updater or plan already in
            // swapDirectory stays.
            runCatching { staged.deleteRecursively() }
            throw t
        }
    }

    /** Written as UTF-16LE with a byte order mark. */
    private fun writeSwapPlan(plan: Path, install: Path, staged: Path, version: String) {
        // With install C:\App\Phase and version 2.1, the text is `[swap]`, `install=C:\App\Phase`,
        // the staged path and `version=2.1`, each ending in CRLF.
        val text = buildString {
            append("[swap]\r\n")
            append("install=$install\r\n")
            append("staged=$staged\r\n")
            append("version=$version\r\n")
        }

        // FF FE is the UTF-16LE byte order mark, prepended because toByteArray with UTF_16LE
        // writes none.
        Files.write(plan, byteArrayOf(0xFF.toByte(), 0xFE.toByte()) + text.toByteArray(StandardCharsets.UTF_16LE))
    }

    /** Starts the downloaded installer silently, telling it to wait for this process and relaunch the app. */
    internal fun startInstaller(payload: AppUpdatePayload): Process {
        // No working directory is set, so the installer inherits this process's current directory.
        return ProcessBuilder(
            payload.filePath,
            "/S",
            "/UPDATE",
            "/RELAUNCH",
            "/WAITPID=${ProcessHandle.current().pid()}"
        ).redirectOutput(ProcessBuilder.Redirect.DISCARD)
            .redirectError(ProcessBuilder.Redirect.DISCARD)
            .start()
    }
}

/*
 * Reads the key=value swap plan that a Windows updater leaves behind, and decides whether
 * self-update is allowed at all. readSwapFailure re-reads the plan through readSwapPlan and
 * parseSwapPlan until the entry for the requested version carries a result. It turns any result
 * other than "ok" into an error message. windowsUpdateDisabledReason refuses updates when there is
 * no install directory, or when that directory has no uninstall.exe.
 */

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
