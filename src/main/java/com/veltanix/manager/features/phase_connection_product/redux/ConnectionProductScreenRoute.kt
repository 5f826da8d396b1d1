/*
 * Connects the screen UI to its Koin-provided view model by passing the view model's state and
 * dispatch.
 */
package com.veltanix.manager.features.phase_connection_product.redux

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import org.koin.compose.viewmodel.koinViewModel

import com.veltanix.manager.features.phase_connection_product.ui.ConnectionProductScreen

@Composable
fun ConnectionProductScreenRoute() {
    val viewModel = koinViewModel<ConnectionProductViewModel>()
    // The dispatch reference is remembered per view model, so recompositions reuse the same
    // callback.
    ConnectionProductScreen(
        flow = viewModel.state,
        dispatch = remember(viewModel) { viewModel::dispatch }
    )
}
