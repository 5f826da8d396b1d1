/*
 * Watches the current user's id and, for each distinct id, publishes a loading, signed-out, ready
 * or read-only state built from that user's stored preference text. Only the ready state accepts
 * edits. An edit updates the state at once, then passes the user id and new workspace to a second
 * collector that encodes and writes them. Both collectors start in the injected scope at
 * construction.
 */
package com.veltanix.manager.features.phase_monitoring.prefs

import com.veltanix.logger.Logger
import com.veltanix.manager.features.phase_monitoring.catalog.MonitoringCatalog
import com.veltanix.manager.features.phase_monitoring.model.MonitoringWorkspace
import com.veltanix.manager.features.phase_monitoring.model.MonitoringWorkspaceCodec
import com.veltanix.manager.features.user.UserRepository
import com.veltanix.manager.features.user.UserService
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Loads the signed-in user's saved [MonitoringWorkspace] and autosaves it back
 * whenever it is mutated, writing it via [UserRepository.updateMonitoringPrefs].
 *
 * The stored text is decoded through [MonitoringWorkspaceCodec] against the
 * family ids known to the [MonitoringCatalog].
 */
class MonitoringPrefsService(
    private val userService: UserService,
    private val userRepository: UserRepository,
    private val scope: CoroutineScope,
    private val catalog: MonitoringCatalog,
) {
    /**
     * Starts as Loading, so observers see no workspace until the first user id has been resolved.
     */
    private val _state = MutableStateFlow<MonitoringPrefsState>(MonitoringPrefsState.Loading)

    val state: StateFlow<MonitoringPrefsState> = _state.asStateFlow()

    /** Latest workspace awaiting save; a newer value cancels an in-flight write
     * of an older one. */
    private val pendingWrite = MutableStateFlow<Pair<UUID, MonitoringWorkspace>?>(null)

    init {
        // collectLatest cancels a load still running when the user id changes, so a slow load for
        // a previous user cannot replace the newer state.
        scope.launch {
            userService.currentUser
                .map { it?.userId }
                .distinctUntilChanged()
                .collectLatest { userId ->
                    _state.value = MonitoringPrefsState.Loading
                    // Loading is set first, so switching users hides the old workspace while the
                    // new one loads.
                    _state.value = if (userId == null) MonitoringPrefsState.SignedOut else load(userId)
                }
        }
        scope.launch {
            // filterNotNull skips the initial null. Because a StateFlow keeps only its latest
            // value, rapid edits may result in only the last workspace being written.
            pendingWrite.filterNotNull().collectLatest { (userId, workspace) ->
                try {
                    userRepository.updateMonitoringPrefs(userId, MonitoringWorkspaceCodec.encode(workspace))
                } catch (t: Throwable) {
                    // Failures are only logged, so the in-memory state stays ahead of storage
                    // until a later edit starts another write.
                    Logger.warn("Could not save the monitoring workspace: ${t.message}")
                }
            }
        }
    }

    /** Applies a mutation to the current workspace and queues it for save. */
    fun edit(transform: (MonitoringWorkspace) -> MonitoringWorkspace) {
        // Edits are ignored while loading, signed out or read-only, so nothing is saved over a
        // layout this client could not accept.
        val ready = _state.value as? MonitoringPrefsState.Ready ?: return
        val updated = transform(ready.workspace)
        // An unchanged result is caught by equality and causes no state update or save.
        if (updated == ready.workspace) return
        _state.value = ready.copy(workspace = updated)
        pendingWrite.value = ready.userId to updated
    }

    private suspend fun load(userId: UUID): MonitoringPrefsState {
        // A failed read is shown read-only; an absent value gives an empty, editable workspace.
        val raw = runCatching { userRepository.getUserPref(userId)?.monitoringPrefs }.getOrElse {
            return MonitoringPrefsState.ReadOnly(
                MonitoringWorkspace(),
                "The saved monitoring layout could not be loaded",
            )
        } ?: return MonitoringPrefsState.Ready(userId, MonitoringWorkspace())

        val knownFamilies = catalog.families.map { it.id }
        val decoded = MonitoringWorkspaceCodec.decode(raw, knownFamilies)
            // Unreadable: read-only, so edits cannot overwrite the stored data.
            ?: return MonitoringPrefsState.ReadOnly(
                MonitoringWorkspace(),
                "The saved monitoring layout could not be read",
            )

        // A version newer than this client understands is shown read-only.
        return if (decoded.version > 2) {
            // Versions 1 and 2 become Ready. Version 3 or higher stays visible but has no user id
            // attached, so edit returns early.
            MonitoringPrefsState.ReadOnly(
                decoded,
                "The saved monitoring layout was written by a newer version",
            )
        } else {
            MonitoringPrefsState.Ready(userId, decoded)
        }
    }
}
