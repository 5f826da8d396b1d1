/*
 * Turns each notice that AppNoticeService emits into a ShowNotice action for the store.
 */
package com.veltanix.manager.features.app.redux

import com.veltanix.manager.features.app_notice.AppNoticeService
import com.veltanix.manager.utils.Enhancer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class AppNoticeEnhancer(private val appNoticeService: AppNoticeService) : Enhancer<AppAction, AppState> {

    override fun onCreate(
        scope: CoroutineScope,
        dispatch: (AppAction) -> Unit,
        state: StateFlow<AppState>,
    ) {
        // Collection runs in the scope given to onCreate and ends when that scope is cancelled;
        // the state flow is never read.
        appNoticeService.notices
            .onEach { dispatch(AppAction.ShowNotice(it)) }
            .launchIn(scope)
    }

}
