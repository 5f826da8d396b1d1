/*
 * Keeps the list of selectable device entries and the current selection, fed by add and remove
 * callbacks from each device source and by snapshots of their current entries. Additions are built
 * and applied in launched coroutines, replace any entry with the same serial number and become the
 * selection unless auto-selection is paused. Removals either drop entries and move the selection
 * to the first remaining one or, while the USB worker restarts, keep them listed until they return
 * or a timeout runs out. A nested pause counter stops automatic moves and restores the remembered
 * selection when the last pause ends, and analytics events are sent from launched coroutines.
 */
package com.veltanix.manager.features.phase_selection

import com.veltanix.logger.Logger
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.analytics.DoublingGate
import com.veltanix.manager.features.analytics.clipForAnalytics
import com.veltanix.manager.product.DeviceSourceEvents
import com.veltanix.manager.product.ProductFamily
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet

internal class PhaseSelectionServiceImpl(
  private val coroutineScope: CoroutineScope,
  private val analyticsManager: AnalyticsManager,
  private val deviceSources: DeviceSources,
) : PhaseSelectionService {
  private val _availableEntries = MutableStateFlow<List<PhaseSelectionService.Entry>>(emptyList())
  private val _selectedEntry = MutableStateFlow<PhaseSelectionService.Entry?>(null)
  /**
   * Never drops below zero; any value above zero means auto-selection is paused.
   */
  private val autoSelectionPauseCount = MutableStateFlow(0)
  /**
   * Serial number that was selected when the outermost pause began. It is a plain field, unlike
   * the other state, which lives in state flows.
   */
  private var pausedSelectedSerialNumber: String? = null

  override val availableEntries: StateFlow<List<PhaseSelectionService.Entry>> = _availableEntries
  override val selectedEntry: StateFlow<PhaseSelectionService.Entry?> = _selectedEntry

  private val _isAutoSelectionPaused = MutableStateFlow(false)
  override val isAutoSelectionPaused: StateFlow<Boolean> = _isAutoSelectionPaused

  // Entries removed while the USB worker restarts, keyed by serial number. They stay listed until a
  // returning entry replaces them or the wait for their return runs out.
  private val heldThroughRestart = MutableStateFlow<Map<String, PhaseSelectionService.Entry>>(emptyMap())

  // Set when the restart flag did not clear within the limit, so removals are no longer held; cleared
  // again once the sources report that the worker is not restarting.
  @Volatile internal var isRestartFlagStuck = false

  // Registration failures are reported per product family with a doubling back-off, so a device that
  // keeps failing does not flood analytics.
  private val registrationFailures = DoublingGate<ProductFamily>()

  init {
    Logger.info("PhaseSelectionServiceImpl init")
    // Seed the selection from currently-known entries first (without firing analytics for them).
    coroutineScope.launch {
      // Initial seed is additive, not a replace: entries added before this snapshot coroutine ran are
      // kept as they are.
      val snapshot = snapshotEntries()
      // Appends only the snapshot entries whose serial number is not already listed. For example,
      // a list of [A] and a snapshot of [A', B] give [A, B].
      val currentSelection = _availableEntries.updateAndGet { current ->
        current + snapshot.filter { entry -> current.none { it.serialNumber == entry.serialNumber } }
      }
      // Selects only when no earlier addition has already set a selection, so that selection is
      // not overwritten.
      if (_selectedEntry.value == null) {
        selectEntryWithoutAnalytics(currentSelection.firstOrNull())
      }
    }

    // A restart flag that reads false clears the stuck mark, so removals during later restarts are
    // held again.
    coroutineScope.launch {
      deviceSources.isRestartingUsbWorker.collect { restarting ->
        if (!restarting) isRestartFlagStuck = false
      }
    }

    // Each source gets callbacks bound to its own family, so registration failures are counted per
    // family.
    for (deviceSource in deviceSources.sources) {
      deviceSource.subscribe(deviceEvents(deviceSource.family))
    }
  }

  /**
   * Returns the count after the change. Clamping means an extra decrement leaves it at 0: 1 - 1 =
   * 0 and 0 - 1 = 0.
   */
  private fun changeAutoSelectionPauseCount(delta: Int): Int {
    val updated = autoSelectionPauseCount.updateAndGet { (it + delta).coerceAtLeast(0) }
    _isAutoSelectionPaused.value = autoSelectionPauseCount.value > 0
    return updated
  }

  private fun deviceEvents(family: ProductFamily) = object : DeviceSourceEvents {
    // The entry is a suspend factory, so it is built inside the launched coroutine rather than on
    // the caller's thread.
    override fun added(description: String, entry: suspend () -> PhaseSelectionService.Entry) {
      Logger.info("onProductAdded $description")
      coroutineScope.launch {
        try {
          handleEntryAdded(entry())
        } catch (e: CancellationException) {
          // Cancellation is not a registration failure and is passed on.
          throw e
        } catch (e: Throwable) {
          // Registration failed: the device cannot be selected, so the failure is logged and reported.
          Logger.error("Could not register $description, it stays unselectable", e)
          reportRegistrationFailure(family, e)
        }
      }
    }

    // Unlike additions, a removal is handled right away on the caller's thread.
    override fun removed(description: String, matches: (PhaseSelectionService.Entry) -> Boolean) {
      Logger.info("onProductRemoved $description")
      handleProductRemoved(matches)
    }
  }

  /**
   * Only a listed serial number is accepted. This is the one selection path that logs analytics,
   * and it also applies while paused, although resuming prefers the remembered serial number if it
   * is still listed.
   */
  override fun selectEntry(serialNumber: String): Boolean {
    val entry = _availableEntries.value.firstOrNull {
      it.serialNumber == serialNumber
    }
    if (entry == null) {
      return false
    }
    coroutineScope.launch {
      analyticsManager.logEvent(
        "phase_selection_device_selected",
        entryAnalyticsProperties(entry)
      )
    }
    _selectedEntry.value = entry
    return true
  }

  override suspend fun <T> withAutoSelectionPaused(block: suspend () -> T): T {
    // Only the outermost pause records the selection. With an outer pause (count 1, remembers X)
    // and a nested one (count 2), the nested end leaves count 1, and only the outer end reaches 0
    // and restores X.
    if (!isAutoSelectionPaused.value) {
      pausedSelectedSerialNumber = _selectedEntry.value?.serialNumber
    }
    changeAutoSelectionPauseCount(delta = 1)
    try {
      return block()
    } finally {
      // The decrement runs even if the caller was cancelled. Without it the count would stay above
      // zero and selection would stay paused.
      withContext(NonCancellable) {
        val remainingPauses = changeAutoSelectionPauseCount(delta = -1)
        if (remainingPauses == 0) {
          restorePausedSelection()
          pausedSelectedSerialNumber = null
        }
      }
    }
  }

  /**
   * Replaces the list with a fresh snapshot. When not paused, it keeps the selected serial number
   * if it is still present, otherwise takes the first entry, or null if the list is empty. When
   * paused, it only reselects the remembered entry if it is present.
   */
  override suspend fun refreshSelection() {
    val entries = snapshotEntries()
    _availableEntries.value = entries

    if (!isAutoSelectionPaused.value) {
      val selection = entries.firstOrNull { it.serialNumber == _selectedEntry.value?.serialNumber }
        ?: entries.firstOrNull()
      selectEntryWithoutAnalytics(selection)
      return
    }

    selectPausedEntryIfAvailable(entries)
  }

  internal fun handleEntryAdded(productEntry: PhaseSelectionService.Entry) {
    // An entry returning after a worker restart takes the place of its held entry instead of being added anew.
    val removeHeld = heldThroughRestart.getAndUpdate { it - productEntry.serialNumber }[productEntry.serialNumber]
    // If the held entry is no longer listed, the returning entry is handled as a fresh addition.
    if (removeHeld != null && replaceHeldEntry(removeHeld, productEntry)) return

    coroutineScope.launch {
      analyticsManager.logEvent("phase_selection_device_added", entryAnalyticsProperties(productEntry))
    }
    // A re-added serial number moves to the end: [A, B] plus a new A gives [B, A].
    _availableEntries.update { current -> current.filterNot { it.serialNumber == productEntry.serialNumber } + productEntry }
    // While paused, a new entry is not selected; only the remembered entry is reselected if
    // present.
    if (isAutoSelectionPaused.value) {
      selectPausedEntryIfAvailable(_availableEntries.value)
    } else {
      selectEntryWithoutAnalytics(productEntry)
    }
  }

  internal suspend fun reportRegistrationFailure(family: ProductFamily, error: Throwable) {
    // A null from the gate skips the report; otherwise the occurrence number is sent along.
    val occurrence = registrationFailures.next(family) ?: return
    analyticsManager.logEvent(
      "phase_selection_device_unavailable",
      mapOf(
        "product_type" to family.name.lowercase(),
        "reason" to "registration_error",
        // The error text is clipped before it is sent.
        "error" to error.toString().clipForAnalytics(),
        "occurrence" to occurrence.toString(),
      ),
    )
  }

  private fun handleProductRemoved(shouldRemove: (PhaseSelectionService.Entry) -> Boolean) {
    // Only removals that match listed entries are held; all others go straight to removeEntries.
    val leaving = _availableEntries.value.filter(shouldRemove)
    if (leaving.isNotEmpty() && isWorkerRestartInProgress()) holdThroughWorkerRestart(leaving)
    else removeEntries(shouldRemove)
  }

  /**
   * A flag marked stuck counts as not restarting, so removals are applied immediately.
   */
  private fun isWorkerRestartInProgress() = deviceSources.isRestartingUsbWorker.value && !isRestartFlagStuck

  private fun holdThroughWorkerRestart(leaving: List<PhaseSelectionService.Entry>) {
    val held = leaving.associateBy { it.serialNumber }
    // An empty previous map means no waiter is running, so only the first hold of a restart starts
    // one, and later holds share it.
    val waiting = heldThroughRestart.getAndUpdate { it + held }
    Logger.info("USB worker restart: ${serialNumbers(leaving)} kept listed until it returns")
    if (waiting.isEmpty()) coroutineScope.launch { removeHeldEntriesThatDoNotReturn() }
  }

  private suspend fun removeHeldEntriesThatDoNotReturn() {
    // Waits up to WORKER_RESTART_LIMIT for the flag to clear; a null result means it never did,
    // and the flag is marked stuck.
    val restartDidNotStop = withTimeoutOrNull(WORKER_RESTART_LIMIT) { deviceSources.isRestartingUsbWorker.first { !it } } == null
    if (restartDidNotStop) {
      isRestartFlagStuck = true
    } else {
      // Then waits up to RESTART_RETURN_GRACE for every held entry to return; a timeout simply
      // continues.
      withTimeoutOrNull(RESTART_RETURN_GRACE) { heldThroughRestart.first { it.isEmpty() } }
    }
    // Whatever is still held did not return in time and is removed.
    val remaining = heldThroughRestart.getAndUpdate { emptyMap() }.values
    if (remaining.isEmpty()) return
    Logger.info("USB worker restart: ${serialNumbers(remaining)} did not return, removed")
    // Matching by identity removes only the held objects, never a newer entry with the same serial
    // number.
    removeEntries { candidate -> remaining.any { it === candidate } }
  }

  private fun replaceHeldEntry(held: PhaseSelectionService.Entry, returned: PhaseSelectionService.Entry): Boolean {
    val listed = _availableEntries.getAndUpdate { entries ->
      // Replace in place so the returned device keeps its position in the list.
      entries.map { if (it === held) returned else it }
    }
    // If the held object was already gone from the list, for example after a refresh replaced it,
    // nothing was replaced.
    if (listed.none { it === held }) return false

    // Keep the selection on the returned device if the held one was selected.
    _selectedEntry.update { selected -> if (selected?.serialNumber == held.serialNumber) returned else selected }
    Logger.info("USB worker restart: ${returned.serialNumber} is back")
    return true
  }

  private fun serialNumbers(entries: Collection<PhaseSelectionService.Entry>) = entries.joinToString { it.serialNumber }

  private fun removeEntries(shouldRemove: (PhaseSelectionService.Entry) -> Boolean) {
    val removedEntries = _availableEntries.value.filter(shouldRemove)
    for (entry in removedEntries) {
      coroutineScope.launch {
        analyticsManager.logEvent("phase_selection_device_removed", entryAnalyticsProperties(entry))
      }
    }
    val updatedEntries = _availableEntries.updateAndGet { entries ->
      entries.filterNot(shouldRemove)
    }
    // While paused, the selection may still point at a removed entry; resuming falls back to a
    // listed one.
    if (isAutoSelectionPaused.value) return

    val current = _selectedEntry.value
    if (current != null && shouldRemove(current)) {
      // The first remaining entry, or null when the list is now empty.
      val next = updatedEntries.firstOrNull()
      selectEntryWithoutAnalytics(next)
    }
  }

  private fun selectPausedEntryIfAvailable(
    entries: List<PhaseSelectionService.Entry>
  ): Boolean {
    // Prefers the serial number remembered at pause start, then the current selection; with
    // neither, nothing changes.
    val selectedSerialNumber = pausedSelectedSerialNumber ?: _selectedEntry.value?.serialNumber
      ?: return false
    val entry = entries.firstOrNull { it.serialNumber == selectedSerialNumber } ?: return false

    selectEntryWithoutAnalytics(entry)
    return true
  }

  /**
   * Preference order: the remembered entry, the current selection if still listed, the first
   * listed entry, then null.
   */
  private fun restorePausedSelection() {
    val currentEntries = _availableEntries.value
    val snapshotSelection = pausedSelectedSerialNumber?.let { serialNumber ->
      currentEntries.firstOrNull { it.serialNumber == serialNumber }
    }
    val currentSelection = _selectedEntry.value?.let { selected ->
      currentEntries.firstOrNull { it.serialNumber == selected.serialNumber }
    }
    selectEntryWithoutAnalytics(snapshotSelection ?: currentSelection ?: currentEntries.firstOrNull())
  }

  /**
   * Every automatic selection change goes through here, so only selectEntry logs a selection
   * event.
   */
  private fun selectEntryWithoutAnalytics(entry: PhaseSelectionService.Entry?) {
    _selectedEntry.value = entry
  }

  private fun entryAnalyticsProperties(
    entry: PhaseSelectionService.Entry
  ) = mapOf(
    "device_serial_number" to entry.serialNumber,
    "product_type" to entry.productType.name.lowercase()
  )

  private suspend fun snapshotEntries(): List<PhaseSelectionService.Entry> {
    // associateBy keeps the last entry per serial number at the position where that serial number
    // first appeared: sources giving [A1, B] and [A2] yield [A2, B].
    return deviceSources.sources.flatMap { it.currentEntries() }.associateBy { it.serialNumber }.values.toList()
  }
}
