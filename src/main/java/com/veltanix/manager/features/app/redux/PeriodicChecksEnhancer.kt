/*
 * Starts the periodic check runner when the store is created, in a coroutine on the given scope;
 * dispatch and state go unused.
 */
package com.veltanix.manager.features.app.redux

import com.veltanix.manager.features.app_checks.PeriodicCheckRunner
import com.veltanix.manager.utils.Enhancer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PeriodicChecksEnhancer(
  private val runner: PeriodicCheckRunner,
): Enhancer<AppAction, AppState> {
  override fun onCreate(
    scope: CoroutineScope,
    dispatch: (AppAction) -> Unit,
    state: StateFlow<AppState>,
  ) {
    // Launching keeps onCreate from blocking while the runner works, and the run lasts only as
    // long as the scope.
    scope.launch {
      runner.run()
    }
  }
}
