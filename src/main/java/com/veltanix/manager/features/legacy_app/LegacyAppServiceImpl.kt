/*
 * Decides whether this install is a legacy one and imports the legacy app's session. At
 * construction it reads the stored record and marks it legacy if the old app's footprint is
 * present. If the import is not yet settled, it also starts a coroutine that settles it as soon as
 * any user is signed in. importLegacySession checks the settled flag, signs in with the legacy
 * refresh token, settles only final results, and reports analytics for legacy installs. The
 * mutable record is shared between that coroutine and callers, so later reads and writes go
 * through recordMutex.
 */
package com.veltanix.manager.features.legacy_app

import com.veltanix.logger.Logger
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.server_http_client.clearBearerTokens
import com.veltanix.manager.features.user.UserRepository
import com.veltanix.manager.features.user_identity.UserIdentityService
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Detection is purely local: the legacy footprint is checked when the service is created, and
 * once found it is kept in the stored record.
 */
internal class LegacyAppServiceImpl(
    scope: CoroutineScope,
    private val files: LegacyAppFiles,
    private val userRepository: UserRepository,
    private val userIdentityService: UserIdentityService,
    private val httpClient: HttpClient,
    private val analyticsManager: AnalyticsManager,
) : LegacyAppService {
    private val recordMutex = Mutex()
    /**
     * Property initializers run in declaration order, so the record is loaded and possibly
     * rewritten before legacyInstallation and the init block read it.
     */
    private var record: LegacyAppRecord = files.readRecord().let { stored ->
        when {
            // First observation of this install: freeze the find into the record.
            !stored.isLegacyInstallation && files.hasLegacyFootprint() -> {
                val detected = stored.copy(isLegacyInstallation = true)
                files.writeRecord(detected)
                detected
            }
            else -> stored
        }
    }
    /**
     * Copied once, because nothing after construction changes the legacy flag; this lets
     * isLegacyInstallation answer without taking the mutex.
     */
    private val legacyInstallation: Boolean = record.isLegacyInstallation

    init {
        if (!record.isSessionImportSettled) {
            scope.launch {
                // Once a user is signed in, the import is settled.
                userRepository.currentUserFlow.first { it != null }
                settleImport()
            }
        }
    }

    override fun isLegacyInstallation(): Boolean = legacyInstallation

    override suspend fun importLegacySession(): LegacySessionImport? {
        // The lock is held only for this read, not across the suspending import below.
        val settled = recordMutex.withLock { record.isSessionImportSettled }
        if (settled) {
            return null
        }

        val result = attemptImport()
        // Only final results are settled; the others are returned and retried on a later call.
        if (result.isFinal) {
            settleImport()
        }

        // Non-legacy installs still return a result but produce no log line or analytics event.
        if (isLegacyInstallation()) {
            Logger.info("Legacy session import: ${result.analyticsName}")
            analyticsManager.logEvent(
                "account_legacy_session_import",
                mapOf("result" to result.analyticsName),
            )
        }

        return result
    }

    private suspend fun attemptImport(): LegacySessionImport {
        // Any current session is simply kept.
        val current = userRepository.getCurrentUser()
        if (current != null) {
            return LegacySessionImport.ALREADY_SIGNED_IN
        }

        val settings = files.readLegacySettings()
            ?: return LegacySessionImport.NO_SESSION
        // A missing settings file and settings without a refresh token both end as NO_SESSION.
        val refreshToken = legacyRefreshToken(settings)
            ?: return LegacySessionImport.NO_SESSION

        val signInResult = userIdentityService.signInWithRefreshToken(refreshToken)

        return signInResult.fold(
            onSuccess = {
                // Drop cached bearer tokens so requests use the imported session.
                httpClient.clearBearerTokens()
                LegacySessionImport.IMPORTED
            },
            onFailure = { it.toLegacySessionImport() },
        )
    }

    /**
     * Marks the session import as settled in the stored record.
     */
    private suspend fun settleImport() {
        recordMutex.withLock {
            // The re-check under the lock means that when both the sign-in watcher and a final
            // import call this, the record file is written at most once.
            if (!record.isSessionImportSettled) {
                record = record.copy(isSessionImportSettled = true)
                files.writeRecord(record)
            }
        }
    }
}
