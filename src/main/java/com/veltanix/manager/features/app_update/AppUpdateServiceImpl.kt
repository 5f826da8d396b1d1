package com.veltanix.manager.features.app_update

import com.veltanix.manager.features.app_checks.PeriodicCheck
import kotlin.time.Duration
import com.veltanix.logger.Logger
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.analytics.clipForAnalytics
import com.veltanix.manager.features.app_exit.CriticalOperation
import com.veltanix.manager.features.app_exit.CriticalOperationGuard
import java.util.concurrent.CancellationException
import kotlin.time.TimeSource
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Periodic check that asks [service] for updates every [interval].
 */
fun appUpdatePeriodicCheck(service: AppUpdateService, interval: Duration): PeriodicCheck =
    PeriodicCheck(name = "app-update", interval = interval) { service.checkForUpdates() }

/*
 * Runs the app's self-update cycle: it reads a signed feed, judges its manifest against the
 * running version, downloads the offered build in the background and hands it to the installer,
 * logging each step and sending it to analytics. A check (startCheck then runCheck) sets offered
 * and the availability flow, then starts a background download (startDownload then runDownload),
 * which tries a delta before the full package and publishes byte progress. triggerUpdateWithReboot
 * waits for that download and installs it under installMutex and the critical-operation guard. The
 * mutexes allow at most one check, one download per offer key and one install at a time. The state
 * store keeps the newest accepted publish time and the pending install attempt, which the init
 * coroutine reports on the next start.
 */

/**
 * [AppUpdateService] that checks a signed update feed, downloads the offered update in the
 * background and hands it to the platform installer.
 *
 * Whether updates are disabled is decided once at construction, so [isUpdateAvailable] and
 * the other entry points only read that decision.
 */
class AppUpdateServiceImpl(
    private val config: AppUpdateConfig,
    private val feed: AppUpdateFeed,
    private val downloader: AppUpdateDownloader,
    private val installer: AppUpdateInstaller,
    private val stateStore: AppUpdateStateStore,
    private val analyticsManager: AnalyticsManager,
    private val criticalOperationGuard: CriticalOperationGuard,
    private val scope: CoroutineScope,
    private val nowEpochSeconds: () -> Long = { System.currentTimeMillis() / 1000L },
) : AppUpdateService {

    // Read once from the target config; every comparison, analytics event and stored attempt uses
    // this value.
    private val currentVersion = config.target.currentVersion

    // Before any check succeeds, the flow reports latestVersion equal to currentVersion with
    // isAvailable left at its default.
    private val availability = MutableStateFlow(
        AppUpdateAvailability(
            currentVersion = currentVersion,
            currentVersionFromRepository = currentVersion,
        ),
    )

    // Written by fetch, markReady, downloadFull and installNow, so it reflects whichever download
    // or install stage ran last.
    private val mutableProgress = MutableStateFlow<AppUpdateProgress>(AppUpdateProgress.Idle)

    /** Guards [currentCheck]. */
    private val checkMutex = Mutex()

    /** Guards starting a download and [downloadJob]. */
    private val downloadMutex = Mutex()

    /** At most one install at a time. */
    private val installMutex = Mutex()

    /** The running manifest check, so a second caller awaits it instead of starting another. */
    private var currentCheck: Deferred<AppUpdateCheckResult>? = null

    /** The running download of an offered update. */
    private var downloadJob: Deferred<Result<AppUpdatePayload>>? = null

    /** The key of the offer [downloadJob] downloads. */
    private var downloadJobKey: String? = null

    /** The update offered by the last accepted manifest, or `null` when there is none. */
    @Volatile
    private var offered: AppUpdateVerdict.Newer? = null

    /** The downloaded payload ready to install, or `null` when there is none. */
    @Volatile
    private var readyPayload: AppUpdatePayload? = null

    /** Which offered update [readyPayload] was prepared for. */
    @Volatile
    private var readyKey: String? = null

    /** The digest of a delta that proved unusable, so the same patch is not tried again. */
    @Volatile
    private var unusableDeltaSha256: String? = null

    /** True while checks keep failing, so a repeated failure is sent to analytics only once. */
    @Volatile
    private var isIncidentOpen: Boolean = false

    /** The current backoff before the same artifact is downloaded again. */
    @Volatile
    private var downloadBackoff: DownloadBackoff? = null

    /** Why updates are disabled, or `null` when they are available. */
    private val disabledReason: AppUpdateDisabledReason? =
        if (config.feedUrl == null) {
            // A missing feed URL wins over any installer limit, and in that case the installer is
            // not asked.
            AppUpdateDisabledReason(
                kind = AppUpdateDisabledKind.NO_FEED,
                detail = "no update feed configured",
            )
        } else {
            // A null answer from the installer leaves disabledReason null, which means updates are
            // enabled.
            installer.unsupportedReason()
        }

    // Derived from disabledReason, so it is fixed for the life of the instance.
    override val disabledKind: AppUpdateDisabledKind? = disabledReason?.kind

    override val updateAvailabilityFlow: StateFlow<AppUpdateAvailability> = availability.asStateFlow()

    override val progress: StateFlow<AppUpdateProgress> = mutableProgress.asStateFlow()

    // The constructor returns at once; the previous install is reported and cleanup runs later on
    // scope.
    init {
        scope.launch {
            // Runs before the disabled check, so the outcome of an earlier install is reported
            // even when updates are now disabled.
            reportPreviousInstall()
            val disabled = disabledReason
            if (disabled != null) {
                Logger.info("App updates disabled: ${disabled.detail}")
                return@launch
            }
            Logger.custom("APP_UPDATE", "Checking ${config.feedUrl} for ${config.target}")
            runCatching {
                // Cleanup only runs when updates are enabled. The stale-download pass is given
                // currentVersion so the downloader can judge which files are stale.
                installer.discardLeftovers()
                downloader.discardStaleDownloads(currentVersion)
            }.onFailure { throwable ->
                // Cleanup is best effort; a failure is only logged.
                Logger.warn("Could not clean previous update files: ${throwable.message}")
            }
        }
    }

    /**
     * Checks whether an update is available without retrieving full details.
     *
     * Awaits the last manifest check, or starts one when none has run, and reports the
     * resulting availability.
     */
    override suspend fun isUpdateAvailable(): Boolean {
        // Returns false without reaching the feed or any mutex when updates are disabled.
        if (disabledReason != null) return false
        // This takes the last check even when it has already finished, so its result is reused
        // rather than fetching again; startCheck runs only when no check has ever started.
        val inFlight = checkMutex.withLock { currentCheck }
        (inFlight ?: startCheck()).await()
        // Read after the await because runCheck publishes availability before it returns.
        return availability.value.isAvailable
    }

    /** Fetches the signed manifest, evaluates it, and pre-fetches an offered update. */
    override suspend fun checkForUpdates(): AppUpdateCheckResult {
        val disabled = disabledReason
        if (disabled != null) {
            return AppUpdateCheckResult.Unavailable(disabled.detail)
        }
        // Unlike isUpdateAvailable, this starts a fresh check unless one is still active.
        val result = startCheck().await()
        // A failed check returns before it touches offered or availability, so availability.value
        // still holds the last successful check's data.
        return if (result is AppUpdateCheckResult.Failed && offered != null) {
            // A failed check does not withdraw an update that is already offered.
            AppUpdateCheckResult.Available(availability.value)
        } else {
            result
        }
    }

    /**
     * Hands the offered update to the installer.
     *
     * Admin access is requested first; without it the user is pointed to the website
     * installer. On success the installer relaunches the app, so this only returns a failure.
     */
    override suspend fun triggerUpdateWithReboot(): Result<Unit> {
        // Returning from inside the let leaves the whole function, so a disabled service never
        // asks for admin access.
        disabledReason?.let { disabled ->
            return Result.failure(IllegalStateException("App updates unavailable: ${disabled.detail}"))
        }
        // The check's result is ignored here; offered is read again afterwards, and a check that
        // finds no newer version leaves it null.
        if (offered == null) {
            checkForUpdates()
        }
        val update = offered
            ?: return Result.failure(IllegalStateException("No update available"))
        analyticsManager.logEvent(
            "app_update_triggered",
            mapOf("current_version" to currentVersion, "target_version" to update.version),
        )

        // A null answer means no prompt was needed and the install goes ahead. A non-null answer
        // is logged, and only GRANTED continues.
        val admin = installer.requestAdminAccess()
        if (admin != null) {
            analyticsManager.logEvent(
                "app_update_admin_prompt",
                mapOf("version" to update.version, "result" to admin.analyticsValue),
            )
            if (admin != AppUpdateAdminAnswer.GRANTED) {
                // Without admin access the update has to come from the website installer.
                return Result.failure(
                    AppUpdateFromWebsite(websiteInstallerUrl(config)),
                )
            }
        }

        // Waits for the background download, or starts it if none is running; a download failure
        // is returned as is.
        val payload = awaitOfferedDownload().getOrElse { return Result.failure(it) }
        // install only returns when the hand-off failed, so this function always returns a
        // failure.
        return Result.failure(install(payload))
    }

    /**
     * Waits for the offered update's download, following a newer offer that cancels it.
     *
     * A newer offer cancels the download of an older one; that cancellation must not fail an
     * install that the newer offer can serve.
     */
    private suspend fun awaitOfferedDownload(): Result<AppUpdatePayload> {
        // Loops only when the awaited download was cancelled because a newer offer replaced it;
        // each pass re-reads offered.
        while (true) {
            val update = offered
                ?: return Result.failure(IllegalStateException("No update available"))
            // startDownload returns null only for background requests, so with userInitiated true
            // this is never null.
            val job = checkNotNull(startDownload(update, userInitiated = true))
            try {
                return job.await()
            } catch (e: CancellationException) {
                // If the caller itself was cancelled, this rethrows that cancellation instead of
                // looping.
                currentCoroutineContext().ensureActive()
                // When the offer key is unchanged, the cancellation did not come from a newer
                // offer, so it is rethrown. Example: a download for one version and digest is
                // cancelled, and offered now has the same key, so the loop stops.
                if (offered?.let(::downloadKey) == downloadKey(update)) throw e
                // The offer moved on: await the download that replaced this one.
            }
        }
    }

    /** Starts a manifest check, or returns the one already running. */
    private suspend fun startCheck(): Deferred<AppUpdateCheckResult> = checkMutex.withLock {
        // Read and replaced under checkMutex, so two callers never start overlapping checks.
        val running = currentCheck
        // A check that has finished is not reused; only a running one is shared.
        if (running != null && running.isActive) running
        else scope.async { runCheck() }.also { currentCheck = it }
    }

    /**
     * Fetches the signed manifest and turns it into state. A failed fetch or a rejected
     * manifest comes back as [AppUpdateCheckResult.Failed].
     */
    private suspend fun runCheck(): AppUpdateCheckResult {
        // A cancellation is rethrown. Any other error becomes a Failed result that leaves offered
        // and availability unchanged.
        val manifest = try {
            feed.fetch()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // The message falls back to the exception's simple class name; orEmpty covers classes
            // that have none.
            return reportCheckFailure(error.message ?: error::class.simpleName.orEmpty())
        }

        val state = stateStore.read()
        // The stored publish time goes into the evaluation, together with the injected clock.
        val verdict = evaluateAppUpdateManifest(
            manifest,
            config.target,
            nowEpochSeconds(),
            state.lastPublishedAtEpochSeconds,
        )
        if (verdict is AppUpdateVerdict.Rejected) {
            // A rejected manifest is reported as a failed check, not as "up to date".
            return reportCheckFailure("manifest rejected: ${verdict.reason}")
        }

        // Reached only for a manifest that is not rejected, so the next failure opens a new
        // incident and is sent to analytics again.
        isIncidentOpen = false
        // Remembers the newest publish time accepted so far.
        stateStore.write(
            state.copy(
                lastPublishedAtEpochSeconds = maxOf(
                    manifest.publishedAtEpochSeconds,
                    state.lastPublishedAtEpochSeconds ?: 0L,
                ),
            ),
        )

        // Example for the stored time: stored 1000, manifest 900 keeps 1000; no stored value
        // counts as 0, so 900 is stored.
        val latest = manifest.manifest
        val offer = verdict as? AppUpdateVerdict.Newer
        // A verdict other than Newer sets offered to null, which withdraws an earlier offer.
        offered = offer
        // releaseDate keeps the text before the first 'T' of publishedAt, which is the date part
        // of an ISO timestamp; without a 'T' the whole string is kept.
        availability.value = AppUpdateAvailability(
            isAvailable = offer != null,
            currentVersion = currentVersion,
            currentVersionFromRepository = latest.version,
            releaseNotesByLanguage = latest.notes,
            releaseDate = latest.publishedAt.substringBefore('T'),
        )
        Logger.custom("APP_UPDATE", "Feed offers ${latest.version}, running $currentVersion")

        if (offer == null) return AppUpdateCheckResult.UpToDate(currentVersion = currentVersion)
        // Starts the download in the background without waiting for it; it may be skipped because
        // of the backoff.
        startDownload(offer, userInitiated = false)
        return AppUpdateCheckResult.Available(availability.value)
    }

    /**
     * Starts downloading an update, or returns the download already running for it, so two
     * downloads of the same bytes never overlap.
     *
     * Returns `null` when a background download must wait because the backoff for this exact
     * artifact has not elapsed. A user request is not held back by the backoff.
     */
    private suspend fun startDownload(
        update: AppUpdateVerdict.Newer,
        userInitiated: Boolean,
    ): Deferred<Result<AppUpdatePayload>>? = downloadMutex.withLock {
        // Offers with the same version but a different digest get different keys, so they are
        // treated as separate downloads.
        val key = downloadKey(update)
        // A payload that is ready for this key comes back as an already completed deferred, so
        // nothing is downloaded again.
        readyPayload?.takeIf { readyKey == key }?.let { return@withLock CompletableDeferred(Result.success(it)) }

        val running = downloadJob?.takeIf { it.isActive }
        if (running != null) {
            // A caller asking for the same offer joins the running download instead of starting a
            // second one.
            if (downloadJobKey == key) return@withLock running
            // A download for a different offer is cancelled in favour of this one.
            Logger.custom("APP_UPDATE", "Dropping the download of $downloadJobKey for ${update.version}")
            // The cancellation reaches anyone awaiting the old job; awaitOfferedDownload catches
            // it and follows the new offer.
            running.cancel()
        }

        // Only a backoff for this exact key counts; a failure of another artifact never delays
        // this one.
        val backoff = downloadBackoff?.takeIf { it.key == key }
        // Example: if retryAt is one hour away, a background check skips the download while a user
        // request goes ahead anyway.
        if (!userInitiated && backoff != null && nowEpochSeconds() < backoff.retryAtEpochSeconds) {
            Logger.custom("APP_UPDATE", "Download of ${update.version} backs off until ${backoff.retryAtEpochSeconds}")
            return@withLock null
        }

        // downloadJob and its key are set while downloadMutex is still held, so the next caller
        // sees this job.
        scope.async { runDownload(update) }.also {
            downloadJob = it
            downloadJobKey = key
        }
    }

    /** Downloads the update, as a delta when one applies and has not proven unusable. */
    private suspend fun runDownload(update: AppUpdateVerdict.Newer): Result<AppUpdatePayload> {
        // Delta failures fall through silently to the full package. Only a full download failure
        // affects the backoff and the failed progress state.
        val delta = deltaFor(update)
        if (delta != null) {
            downloadDelta(update, delta)?.let { return Result.success(it) }
            // The delta could not be used; the full package is downloaded instead.
        }
        return downloadFull(update)
    }

    /**
     * The usable delta from this installation's version to [update], or `null` when the
     * installer does not take deltas, none applies, or it already proved unusable.
     */
    private fun deltaFor(update: AppUpdateVerdict.Newer): AppUpdateDelta? {
        // The installer's capability is checked first, so no delta is looked up when deltas are
        // not supported.
        if (!installer.supportsDeltas) return null
        // The lookup is keyed by the version this build runs, so a delta only applies from that
        // base.
        val delta = usableDelta(update.asset, currentVersion) ?: return null
        // Only one unusable digest is remembered, the last one reported.
        return delta.takeUnless { it.sha256 == unusableDeltaSha256 }
    }

    /**
     * Downloads [delta] and has the installer check its base, or returns `null` with the
     * reason recorded when it cannot be used.
     */
    private suspend fun downloadDelta(update: AppUpdateVerdict.Newer, delta: AppUpdateDelta): AppUpdatePayload? {
        // The timer starts before the fetch, so the reported duration covers the download and the
        // base check.
        val mark = TimeSource.Monotonic.markNow()
        val asset = AppUpdatePlatformAsset(
            "delta",
            delta.url,
            delta.size,
            delta.sha256,
        )
        val payload = try {
            // The base version is recorded on the payload so later steps can tell where the delta
            // starts from.
            fetch(update.version, asset).copy(deltaFrom = delta.from)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            reportDeltaFallback(update.version, delta.from, delta.sha256, "download", error.message.orEmpty())
            return null
        }

        // The base is checked before markReady, so a delta whose base does not fit never becomes
        // readyPayload.
        val baseProblem = installer.deltaBaseProblem(payload)
        if (baseProblem != null) {
            reportDeltaFallback(update.version, delta.from, delta.sha256, "base", baseProblem)
            return null
        }

        // The reported size is the delta's size, not the full package's.
        markReady(update, payload, delta.size, mark)
        return payload
    }

    // Downloads the full package, marking it ready on success and setting a backoff and the Failed
    // state on failure.
    private suspend fun downloadFull(update: AppUpdateVerdict.Newer): Result<AppUpdatePayload> {
        val mark = TimeSource.Monotonic.markNow()
        // A cancellation propagates; any other error is kept as a failed Result so the bookkeeping
        // below runs.
        val result = try {
            Result.success(fetch(update.version, update.asset))
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            Result.failure(error)
        }
        // Analytics and progress report a download failure once here, and the Result still reaches
        // the awaiting caller.
        return result
            .onSuccess { payload -> markReady(update, payload, update.asset.size, mark) }
            .onFailure { error ->
                downloadBackoff = nextBackoff(update)
                // Example: a first failure sets the background retry one hour after now.
                Logger.warn("App update download failed: ${error.message}")
                mutableProgress.value = AppUpdateProgress.Failed(
                    version = update.version,
                    reason = error.message ?: "",
                )
                analyticsManager.logEvent(
                    "app_update_download_failed",
                    mapOf(
                        "version" to update.version,
                        "error" to error.message.toString(),
                    ),
                )
            }
    }

    /** Downloads one asset, publishing byte progress as it goes. */
    private suspend fun fetch(version: String, asset: AppUpdatePlatformAsset): AppUpdatePayload {
        // Resets progress to zero with the asset's declared size before the downloader's first
        // callback.
        mutableProgress.value = AppUpdateProgress.Downloading(
            version = version,
            receivedBytes = 0L,
            totalBytes = asset.size,
        )
        // Each callback replaces the progress value, so observers see only the latest byte count.
        return downloader.download(version, asset) { downloaded, total ->
            mutableProgress.value = AppUpdateProgress.Downloading(version, downloaded, total ?: asset.size)
        }
    }

    // Records a finished download as the payload to install and logs its size and duration.
    private suspend fun markReady(
        update: AppUpdateVerdict.Newer,
        payload: AppUpdatePayload,
        sizeBytes: Long,
        mark: TimeSource.Monotonic.ValueTimeMark,
    ) {
        // readyPayload and readyKey are written together; startDownload serves the payload only
        // when both match the offer.
        readyPayload = payload
        readyKey = downloadKey(update)
        // A successful download clears the backoff, so a later failure of the same key starts
        // again at one hour.
        downloadBackoff = null
        mutableProgress.value = AppUpdateProgress.ReadyToInstall(update.version)
        analyticsManager.logEvent(
            "app_update_download_completed",
            mapOf(
                "version" to update.version,
                "kind" to if (payload.isDelta) "delta" else "full",
                "from_version" to payload.deltaFrom.toString(),
                "size_bytes" to sizeBytes.toString(),
                "duration_ms" to mark.elapsedNow().inWholeMilliseconds.toString(),
            ),
        )
    }

    /** Records that a delta is unusable, so this update moves to the full package. */
    private suspend fun reportDeltaFallback(
        version: String,
        from: String,
        deltaSha256: String,
        stage: String,
        reason: String,
    ) {
        // Stored before any other step, so a rerun of deltaFor for this update skips this delta
        // and goes to the full package.
        unusableDeltaSha256 = deltaSha256
        Logger.warn(
            "App update: the delta from $from is unusable at $stage ($reason); using the full package",
        )
        analyticsManager.logEvent(
            "app_update_delta_fallback",
            mapOf(
                "version" to version,
                "from_version" to from,
                "stage" to stage,
                "reason" to reason,
            ),
        )
    }

    /**
     * Hands [payload] to the installer and returns the cause when the hand-off failed; on
     * success the installer relaunches the app and this does not return.
     */
    private suspend fun install(payload: AppUpdatePayload): Throwable = installMutex.withLock {
        // The payload is handed to the installer first; the branch below only handles a delta that
        // failed.
        val failure = handOff(payload)
        // A failed delta of the offered update falls back to the full package right away.
        if (payload.isDelta && offered?.version == payload.version) {
            // A failed delta for the update still on offer is marked unusable, so the next
            // download takes the full package.
            reportDeltaFallback(
                version = payload.version,
                from = payload.deltaFrom.orEmpty(),
                deltaSha256 = payload.sha256,
                stage = "install",
                reason = failure.message.orEmpty(),
            )
            // Clearing the ready payload is needed, or startDownload would hand back the same
            // delta again.
            readyPayload = null
            readyKey = null
            // This waits for the full download while installMutex is still held, so no other
            // install can start in between.
            val fallback = awaitOfferedDownload()
            // Only one fallback is tried: the full package's hand-off failure, or its download
            // failure, is returned as is.
            return@withLock fallback.fold(
                onSuccess = { full -> handOff(full) },
                onFailure = { it },
            )
        }
        // A full payload, or a delta for a version that is no longer offered, returns its failure
        // without a retry.
        failure
    }

    /**
     * Runs the install alone under the critical-operation guard, waiting for an operation
     * already in progress to end.
     */
    private suspend fun handOff(payload: AppUpdatePayload): Throwable {
        // Only logs the wait; holdAlone does the waiting.
        if (criticalOperationGuard.current.value != null) {
            Logger.custom("APP_UPDATE", "Install waits for the critical operation in progress to end")
        }
        // The block's Throwable becomes the result, so a hand-off failure passes through the guard
        // unchanged.
        return criticalOperationGuard.holdAlone(CriticalOperation.AppUpdateInstall) {
            installNow(payload)
        }
    }

    /** Records the attempt and hands the payload to the installer, returning the failure. */
    private suspend fun installNow(payload: AppUpdatePayload): Throwable {
        // Progress shows Installing before the attempt is recorded and before the installer takes
        // over.
        mutableProgress.value = AppUpdateProgress.Installing(payload.version)
        analyticsManager.logEvent(
            "app_update_install_started",
            mapOf(
                "from_version" to currentVersion,
                "to_version" to payload.version,
                "kind" to if (payload.isDelta) "delta" else "full",
            ),
        )
        // Recorded before the install so the next start can tell whether it took.
        stateStore.write(
            stateStore.read().copy(
                attemptedVersion = payload.version,
                attemptedFromVersion = currentVersion,
            ),
        )
        // installAndRelaunch does not return; reaching the code below means it failed.
        val failure = try {
            installer.installAndRelaunch(payload)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            error
        }
        // Clearing the attempt here means the next start does not also report a relaunch failure
        // for it.
        Logger.error("App update install failed: ${failure.message}", failure)
        clearAttempt()
        mutableProgress.value = AppUpdateProgress.Failed(
            version = payload.version,
            reason = failure.message ?: "",
        )
        analyticsManager.logEvent(
            "app_update_install_failed",
            mapOf(
                "version" to payload.version,
                "stage" to "handoff",
                "kind" to if (payload.isDelta) "delta" else "full",
                "error" to failure.message.toString(),
            ),
        )
        return failure
    }

    /**
     * Reports the outcome of the install attempted before the last quit: installed when this
     * build runs the attempted version, failed otherwise.
     */
    private suspend fun reportPreviousInstall() {
        // Reads the attempt recorded by installNow before an earlier quit.
        val state = stateStore.read()
        // When nothing was attempted, nothing is reported and the store is left alone.
        val attempted = state.attemptedVersion ?: return
        val fromVersion = state.attemptedFromVersion
        // Running the attempted version counts as success. The attempt is cleared from the state
        // read above, keeping its other fields.
        if (attempted == currentVersion) {
            stateStore.write(state.copy(attemptedVersion = null, attemptedFromVersion = null))
            Logger.custom("APP_UPDATE", "Updated from $fromVersion to $attempted")
            analyticsManager.logEvent(
                "app_update_installed",
                mapOf("from_version" to fromVersion.toString(), "to_version" to attempted),
            )
            return
        }

        // Only for an attempt that did not take, the installer is asked whether it recorded a
        // cause.
        val cause = installer.failureAfterQuit(attempted)
        // The full cause goes to the log; analytics gets a clipped copy below.
        val message = "Update to $attempted did not take: still running $currentVersion (${cause ?: "no cause"})"
        Logger.error(message, AppUpdateNotAppliedException(message))
        analyticsManager.logEvent(
            "app_update_install_failed",
            mapOf(
                "version" to attempted,
                "stage" to "relaunch",
                // The cause is clipped before it goes to analytics.
                "error" to (cause?.clipForAnalytics() ?: "relaunched $currentVersion"),
            ),
        )
        // Cleared so the same failure is not reported on every later start.
        clearAttempt()
    }

    /** Forgets the recorded install attempt. */
    private fun clearAttempt() {
        // Read, then written with a copy, so the stored publish time survives.
        stateStore.write(stateStore.read().copy(attemptedVersion = null, attemptedFromVersion = null))
    }

    // Builds the next backoff for this offer's artifact from the failure count so far.
    private fun nextBackoff(update: AppUpdateVerdict.Newer): DownloadBackoff {
        val key = downloadKey(update)
        // The count carries over only for the same key; a new artifact starts again at one.
        val failures = (downloadBackoff?.takeIf { it.key == key }?.failures ?: 0) + 1
        // One hour, doubled per repeated failure, at most one day.
        val delaySeconds = (3600L shl (failures - 1).coerceAtMost(5))
            .coerceAtMost(86400L)
        // Delays by count: 1 gives 3600 seconds, 2 gives 7200, 5 gives 57600, and 6 gives 3600 shl
        // 5, which is 115200, capped to 86400. The shift itself stops at 5, so later counts cannot
        // overflow.
        return DownloadBackoff(
            key = key,
            failures = failures,
            retryAtEpochSeconds = nowEpochSeconds() + delaySeconds,
        )
    }

    /**
     * Logs a check failure and sends it to analytics only for the first of a run of
     * consecutive failures.
     */
    private suspend fun reportCheckFailure(message: String): AppUpdateCheckResult.Failed {
        // Every failure is logged, even those that analytics does not receive.
        Logger.warn("App update check failed: $message")
        // Example: three failed checks in a row send one event; a check that runs past manifest
        // evaluation resets the flag.
        if (!isIncidentOpen) {
            isIncidentOpen = true
            analyticsManager.logEvent("app_update_check_error", mapOf("error" to message))
        }
        return AppUpdateCheckResult.Failed(message)
    }

    /** Identifies an offer by its version and the digest of its artifact. */
    private fun downloadKey(update: AppUpdateVerdict.Newer): String = "${update.version}/${update.asset.sha256}"

    /** How often the download of one artifact failed, and when a background retry may start. */
    private data class DownloadBackoff(
        val key: String,
        val failures: Int,
        val retryAtEpochSeconds: Long,
    )
}
