/*
 * Compose entry point for the app update screen, wired to a view model injected by Koin.
 */
package com.veltanix.manager.features.app_update.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.veltanix.manager.features.app_update.redux.AppUpdateViewModel
import com.veltanix.manager.features.app_update.ui.AppUpdateScreen
import org.koin.compose.koinInject

@Composable
fun AppUpdateScreenRoute() {
    val viewModel = koinInject<AppUpdateViewModel>()
    // Collection is tied to the composition's lifecycle, and dispatch is passed down as the
    // screen's action handler.
    val state by viewModel.state.collectAsStateWithLifecycle()
    AppUpdateScreen(state, viewModel::dispatch)
}
