/*
 * Starts every product session job when the store is created, each in its own coroutine; dispatch
 * and state go unused.
 */
package com.veltanix.manager.features.app.redux

import com.veltanix.manager.product.ProductSessionJob
import com.veltanix.manager.utils.Enhancer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ProductSessionJobsEnhancer(
  private val jobs: List<ProductSessionJob>,
): Enhancer<AppAction, AppState> {
  override fun onCreate(
    scope: CoroutineScope,
    dispatch: (AppAction) -> Unit,
    state: StateFlow<AppState>,
  ) {
    jobs.forEach {
      // A separate launch per job lets the jobs run concurrently, so one long job never holds back
      // the others.
      scope.launch {
        it.run()
      }
    }
  }
}
