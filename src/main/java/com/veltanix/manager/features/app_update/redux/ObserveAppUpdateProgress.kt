/*
 * Turns the update service's download progress into progress-dialog side effects, suspending for
 * as long as the progress flow keeps emitting.
 */
package com.veltanix.manager.features.app_update.redux

import com.veltanix.manager.features.app_update.AppUpdateProgress
import com.veltanix.manager.utils.Middleware
import kotlinx.coroutines.flow.*

internal suspend fun AppUpdateMiddleware.observeAppUpdateProgress(
	context: Middleware.Context<AppUpdateAction, AppUpdateSideEffect>,
) {
	appUpdateService.progress
		.mapNotNull {
			// Other progress states become null, which mapNotNull drops.
			when(it) {
				is AppUpdateProgress.Downloading -> it.progressStep()
					else -> null
			}
		}
		.distinctUntilChanged()
		.collect {
			context.emitSideEffect(
				progressDialog(it)
			)
		}
}
