/*
 * Supports the macOS update install with a shell script that outlives the app and a reader for the
 * failure record an install leaves behind. The script polls every 0.2 seconds. After 1500 polls,
 * about 300 seconds, it force-kills the app only if the marker exists. It relaunches the bundle
 * only when the marker is present.
 */
/*
 * Installs a downloaded macOS update by building a new bundle in a staging folder, checking it,
 * and then swapping it for the installed bundle while the app quits. Whether the install target is
 * a writable bundle, needs an administrator or is unsupported is worked out on first use and
 * cached in `decided`; a successful administrator grant is the only thing that recomputes it.
 * `installAndRelaunch` checks the payload's hash, stages the bundle from a delta or a zip,
 * validates it, and starts a shell waiter before asking `exit` to prepare. Failures after quitting
 * starts are written to `failureRecord`, and `failureAfterQuit` reads them back for a given
 * version.
 */
package com.veltanix.manager.features.app_update

import java.nio.file.Files
import java.nio.file.Path
import com.github.luben.zstd.util.Native
import com.veltanix.logger.Logger
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.app_update_admin_prompt
import java.io.File
import java.io.IOException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlin.io.path.ExperimentalPathApi
import kotlin.io.path.deleteRecursively
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.compose.resources.getString

/**
 * Shell script taking the app's pid, the bundle, the staging folder and a marker file. It waits for the
 * process to exit and, when the marker exists, removes the staging folder and reopens the bundle.
 */
internal const val WAITER_SCRIPT =
    "pid=\"\$1\"; app=\"\$2\"; staging=\"\$3\"; marker=\"\$4\"\n" +
        "waited=0\n" +
        "while kill -0 \"\$pid\" 2>/dev/null; do\n" +
        "    if [ \"\$waited\" -ge 1500 ]; then\n" +
        "        [ -f \"\$marker\" ] || { echo \"\$(date) app still running, no install\"; exit 0; }\n" +
        "        kill -9 \"\$pid\" 2>/dev/null\n" +
        "        sleep 1\n" +
        "        break\n" +
        "    fi\n" +
        "    waited=\$((waited + 1))\n" +
        "    sleep 0.2\n" +
        "done\n" +
        "[ -f \"\$marker\" ] || { echo \"\$(date) no marker, not relaunching\"; exit 0; }\n" +
        "rm -rf \"\$staging\"\n" +
        "touch \"\$app\"\n" +
        "echo \"\$(date) relaunching \$app\"\n" +
        "exec /usr/bin/open \"\$app\""

/**
 * Reads and deletes the failure [record]: its first line is the version, the rest the failure.
 * Returns the failure when it belongs to [version] and is not blank, otherwise null, also on any error.
 */
internal fun takeInstallFailure(record: Path, version: String): String? = runCatching {
    if (!Files.isRegularFile(record)) return null
    // Limit 2 keeps any newlines inside the failure text; a file with no newline gives one
    // element, so the result is null.
    val lines = Files.readString(record).split('\n', limit = 2)
    // Deleted before the version check, so a record for another version is discarded as well.
    Files.deleteIfExists(record)
    lines.getOrNull(1)?.takeIf { lines.first() == version && it.isNotBlank() }
}.getOrNull()

@OptIn(ExperimentalPathApi::class)
class MacAppUpdateInstaller(
  private val config: AppUpdateConfig,
  private val exit: AppUpdateExit,
  private val logFile: Path,
  private val contentsStaging: Path,
  private val failureRecord: Path,
) : AppUpdateInstaller {
  /**
   * Two levels up from the absolute, normalised `app.dir`: /Applications/Phase.app/Contents/app
   * gives /Applications/Phase.app. It is null when the property is unset or the path is too
   * shallow.
   */
  private val running = System.getProperty("app.dir")
    ?.let { Path.of(it).toAbsolutePath().normalize().parent?.parent }

  // Cached install target; decided again after an administrator grant (see `requestAdminAccess`).
  @Volatile private var decided: MacInstallTarget? = null
  private val deltaApplier = DeltaApplier(config.target.platform, DeltaLayout.MAC)

  // Probe rather than assume: the bundled zstd must actually initialise here. A failure quietly
  // keeps updates full-package-only.
  override val supportsDeltas: Boolean by lazy {
    // runCatching catches any Throwable, so a link error from the native library ends up as false
    // rather than crashing.
    val loaded = runCatching { Native.load() }
    loaded.exceptionOrNull()?.let {
      Logger.warn("App update: zstd does not load here, so updates are full packages: $it")
    }
    loaded.isSuccess
  }

  // Any failure to check the installed bundle against the delta's index is reported as the problem.
  override suspend fun deltaBaseProblem(payload: AppUpdatePayload): String? =
    withContext(Dispatchers.IO) {
      // Both writable and administrator-owned bundles give a path here. Only an unsupported target
      // falls through to its analytics value, and that may itself be null.
      val installed = installedBundle() ?: return@withContext unsupportedReason()?.kind?.analyticsValue
      // The message falls back to the exception class name, and to an empty string for anonymous
      // classes.
      runCatching {
        val delta = Path.of(payload.filePath)
        val index = deltaApplier.readIndex(delta, config.target.currentVersion, payload.version)
        deltaApplier.baseProblem(index, installed)
      }.getOrElse { it.message ?: it::class.simpleName.orEmpty() }
    }

  override fun unsupportedReason(): AppUpdateDisabledReason? =
    (target() as? MacInstallTarget.Unsupported)?.reason

  // Staged copies left by earlier updates each hold a whole bundle; sweep them.
  override fun discardLeftovers() {
    // Only a writable bundle is swept; the other targets cannot have staged anything.
    val bundle = target() as? MacInstallTarget.Bundle ?: return
    val staging = stagingFolder(bundle)
    if (!Files.isDirectory(staging)) return
    // The glob only narrows the listing; `isLeftover` decides per name and channel.
    Files.newDirectoryStream(staging, "*.noindex").use { entries ->
      entries.filter { UpdateSideFolder.isLeftover(it.fileName.toString(), config.target.channel) }
        .forEach { stale ->
          Logger.info("Removing the leftover update copy $stale")
          stale.deleteRecursively()
        }
    }
  }

  override suspend fun failureAfterQuit(version: String): String? =
    withContext(Dispatchers.IO) { takeInstallFailure(failureRecord, version) }

  override suspend fun requestAdminAccess(): AppUpdateAdminAnswer? = withContext(Dispatchers.IO) {
    val needed = target() as? MacInstallTarget.NeedsAdministrator ?: return@withContext null
    val target = needed.path ?: return@withContext null
    // chown hands the bundle to the user rather than to root:wheel, so the user can write it.
    val owner = "${System.getProperty("user.name")}:admin"
    val answer = runAsAdministrator(
      getString(Res.string.app_update_admin_prompt),
      listOf(
        listOf("/usr/sbin/chown", "-R", owner, target.toString()),
        listOf("/bin/chmod", "-R", "u+w,g+w", target.toString()),
      ),
    )
    // A denied or cancelled prompt is returned as is and leaves the cached target unchanged.
    if (answer != AppUpdateAdminAnswer.GRANTED) return@withContext answer
    // This is assigned directly because `target()` would otherwise keep returning the stale
    // NeedsAdministrator value.
    decided = decideTarget()
    Logger.info("App update: the administrator handed the bundle over, now ${target()}")
    // The grant only counts if the bundle is now this account's to replace.
    if (target() is MacInstallTarget.Bundle) AppUpdateAdminAnswer.GRANTED else AppUpdateAdminAnswer.FAILED
  }

  override suspend fun installAndRelaunch(payload: AppUpdatePayload): Nothing {
    // `error` throws IllegalStateException, so nothing below runs for an unsupported or unowned
    // target.
    unsupportedReason()?.let { error(it.detail) }
    val installedBundle = target() as? MacInstallTarget.Bundle
      ?: error("The bundle is not this account's to replace")
    val bundle = installedBundle.path
    val staging = stagingFolder(installedBundle)
      .resolve("${UpdateSideFolder.name(config.target.channel, payload.version)}.noindex")
    val staged = staging.resolve(bundle.fileName)
    val marker = staging.resolve("relaunch")

    val process = withContext(Dispatchers.IO) {
      try {
        // Clear any failure recorded by an earlier attempt.
        runCatching { Files.deleteIfExists(failureRecord) }
        // The file is hashed again because it may have changed between download and install.
        val fingerprint = sha256Hex(payload.filePath)
        if (fingerprint != payload.sha256) {
          error("The downloaded update changed on disk")
        }
        // Clearing first removes any half-built copy from an earlier try at the same version.
        staging.deleteRecursively()
        Files.createDirectories(staging)
        // Everything is staged apart from the installed bundle, so a failure here leaves it
        // untouched; `validate` checks the result of both the delta and the full package.
        if (payload.isDelta) {
          val delta = Path.of(payload.filePath)
          val index = deltaApplier.readIndex(delta, config.target.currentVersion, payload.version)
          deltaApplier.apply(delta, index, bundle, staged)
        } else {
          // `-x -k` extracts a zip archive, and `--noqtn` leaves out quarantine attributes.
          runTool("/usr/bin/ditto", "-x", "-k", "--noqtn", payload.filePath, staging.toString())
        }
        validate(staged, payload.version)
        // The waiter is started before quitting, so its pid can be given to `exit.prepare`.
        startWaiter(bundle, staging, marker)
      } catch (e: Exception) {
        // Drop the partial staging folder before passing the failure on.
        runCatching { staging.deleteRecursively() }
        // The installed bundle has not been touched yet, so rethrowing leaves the current version
        // running.
        throw e
      }
    }

    // Whether or not quitting is prepared, the marker is written and the process halts.
    val prepared = runCatching { exit.prepare(setOf(process.pid())) }
      .onFailure {
        Logger.error("App update: quitting failed, relaunching the current version", it)
        // The record holds the version on its first line, then the stage and the message.
        runCatching { Files.writeString(failureRecord, "${payload.version}\nquit: ${it.message}") }
      }
      .isSuccess
    withContext(Dispatchers.IO) {
      // When preparing fails, no swap is tried and the waiter relaunches the current bundle.
      if (prepared) {
        runCatching {
          // Bundles that swap contents exchange only their Contents folder.
          if (installedBundle.swapsContents) {
            // Swapping only Contents keeps the outer .app folder, and whatever is attached to it,
            // in place.
            swap(staged.resolve("Contents"), bundle.resolve("Contents"))
          } else {
            swap(staged, bundle)
          }
        }.onFailure { e ->
          Logger.error("App update: swapping the bundle failed, relaunching as is", e)
          runCatching { Files.writeString(failureRecord, "${payload.version}\nswap: ${e.message}") }
        }
      }
      // Create the relaunch marker the waiter was started with.
      runCatching { Files.createFile(marker) }
    }
    // The Nothing return type means `halt` must not return.
    exit.halt()
  }

  // Decided once, on the first question asked, and reused thereafter.
  private fun target(): MacInstallTarget = decided
    ?: decideTarget().also { decided = it }

  /**
   * `running` may be null, and the writability and same-volume checks are passed in as functions.
   */
  private fun decideTarget(): MacInstallTarget = macInstallTarget(
    running,
    Files::isWritable,
    // Whether the bundle and the contents staging folder share a volume.
    { bundle ->
      runCatching {
        Files.createDirectories(contentsStaging)
        // A rename cannot cross volumes, so equal `unix:dev` device ids are required; any error
        // counts as a different volume.
        Files.getAttribute(bundle, "unix:dev") == Files.getAttribute(contentsStaging, "unix:dev")
      }.getOrDefault(false)
    },
  )

  /**
   * An administrator-owned bundle still reports its path, so a delta can be checked before any
   * grant.
   */
  private fun installedBundle(): Path? = when (val installation = target()) {
    is MacInstallTarget.Bundle -> installation.path
    is MacInstallTarget.NeedsAdministrator -> installation.path
    is MacInstallTarget.Unsupported -> null
  }

  // Whole-bundle swaps stage beside the bundle; contents swaps use the contents staging folder.
  private fun stagingFolder(installation: MacInstallTarget.Bundle): Path =
    if (installation.swapsContents) contentsStaging
    else checkNotNull(installation.path.parent)

  // Checks the staged bundle's identifier and version, then its code signature.
  internal fun validate(staged: Path, version: String) {
    // The archive must unpack to a folder with the installed bundle's name.
    if (!Files.isDirectory(staged)) error("The update archive holds no ${staged.fileName}")
    val plist = staged.resolve("Contents/Info.plist").toString()
    val identifier = runTool("/usr/libexec/PlistBuddy", "-c", "Print :CFBundleIdentifier", plist).trim()
    if (identifier != config.target.product) {
      error("The update is $identifier, expected ${config.target.product}")
    }
    val bundleVersion = runTool(
      "/usr/libexec/PlistBuddy",
      "-c",
      "Print :CFBundleShortVersionString",
      plist,
    ).trim()
    if (bundleVersion != version) {
      error("The update bundle is $bundleVersion, expected $version")
    }
    // A failed signature check throws through `runTool`'s exit-code check.
    runTool("/usr/bin/codesign", "--verify", "--deep", "--strict", staged.toString())
  }

  /**
   * `sh -c` takes `phase-update-waiter` as `$0`, then this process's pid, the bundle, the staging
   * folder and the marker as `$1` to `$4`.
   */
  internal fun startWaiter(app: Path, staging: Path, marker: Path): Process {
    Files.createDirectories(logFile.parent)
    return ProcessBuilder(
      "/bin/sh",
      "-c",
      WAITER_SCRIPT,
      "phase-update-waiter",
      ProcessHandle.current().pid().toString(),
      app.toString(),
      staging.toString(),
      marker.toString(),
    )
      .redirectInput(ProcessBuilder.Redirect.from(File("/dev/null")))
      .redirectOutput(ProcessBuilder.Redirect.appendTo(logFile.toFile()))
      .redirectErrorStream(true)
      .start()
  }

  internal fun swap(staged: Path, app: Path) {
    val libC = com.sun.jna.Native.load("c", DarwinLibC::class.java)
    // A return of 0 means the two paths were exchanged in a single call.
    if (libC.renamex_np(staged.toString(), app.toString(), RENAME_SWAP) == 0) return
    Logger.warn(
      "App update: renamex_np failed (errno ${com.sun.jna.Native.getLastError()}), using two renames",
    )
    // No atomic exchange here, so a crash between the two moves may briefly leave no bundle at all.
    val parked = staged.resolveSibling("previous.app")
    // The old bundle is moved aside to previous.app beside the staged one.
    Files.move(app, parked)
    try {
      Files.move(staged, app)
    } catch (e: IOException) {
      // The old bundle is only moved back if nothing now sits at the bundle's path.
      if (!Files.exists(app)) Files.move(parked, app)
      throw e
    }
  }

  internal fun runTool(vararg command: String): String {
    val process = ProcessBuilder(*command).redirectErrorStream(true).start()
    // All output is read on another thread, so a full pipe cannot stall the tool, and the timeout
    // runs while the tool still holds its output open.
    val output = CompletableFuture.supplyAsync { process.inputStream.bufferedReader().readText() }
    // The tool gets 180 seconds; on a timeout it is killed and the call throws.
    if (!process.waitFor(180, TimeUnit.SECONDS)) {
      process.destroyForcibly()
      error("${command.first()} timed out")
    }
    if (process.exitValue() != 0) {
      // The error names the tool and exit code and includes its combined, trimmed output.
      error("${command.first()} failed (${process.exitValue()}): ${output.join().trim()}")
    }
    return output.join()
  }

  /**
   * `RENAME_SWAP` is the flag passed to `renamex_np` in `swap`.
   */
  private companion object {
    // renamex_np flag that exchanges the two paths atomically.
    const val RENAME_SWAP = 0x00000002
  }
}
