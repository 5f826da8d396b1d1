/*
 * Holds the log viewer's Compose state: the shown log list, a pending newer snapshot, the query
 * and level filter, display toggles and feedback.
 */
package com.veltanix.manager.features.app_dev.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.veltanix.logger.LogRecord
import com.veltanix.logger.Logger
import com.veltanix.manager.features.app_dev.logs.LogLevelFilter
import com.veltanix.manager.features.app_dev.logs.LogQuery

internal class LogViewerState {
  var logs by mutableStateOf(Logger.history)
  var pending by mutableStateOf<List<LogRecord>?>(null)
  var query by mutableStateOf(LogQuery())
  var levelFilter by mutableStateOf(LogLevelFilter.ALL)
  var autoRefresh by mutableStateOf(true)
  var tall by mutableStateOf(false)
  var expandedTraces by mutableStateOf(setOf<LogRecord>())
  var feedback by mutableStateOf<String?>(null)
  var feedbackNonce by mutableIntStateOf(0)

  /**
   * Showing a snapshot also drops any pending one, so pendingCount returns to zero.
   */
  fun apply(snapshot: List<LogRecord>) {
    logs = snapshot
    pending = null
  }

  fun showFeedback(message: String) {
    feedback = message
    // The nonce changes on every call, so repeating the same message still registers as new
    // feedback.
    feedbackNonce += 1
  }

  fun toggleTrace(log: LogRecord) {
    // A new set is assigned instead of being mutated, so the state change is observed.
    expandedTraces =
      if (log in expandedTraces) {
        expandedTraces - log
      } else {
        expandedTraces + log
      }
  }

  // Number of pending records newer than the newest record currently shown.
  val pendingCount: Int
    get() {
      val snapshot = pending ?: return 0
      val visibleNewest = logs.lastOrNull() ?: return snapshot.size
      // Records are matched by identity. For example, 10 pending records with the shown newest at
      // index 6 give 3; if the shown newest is absent, all 10 count.
      val index = snapshot.indexOfLast { it === visibleNewest }
      return if (index < 0) snapshot.size else snapshot.size - index - 1
    }
}
