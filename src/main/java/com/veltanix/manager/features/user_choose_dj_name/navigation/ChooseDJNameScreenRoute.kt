/*
 * Binds the DJ-name screen to its view model, which Koin provides. User actions from the screen go
 * into the view model's dispatch.
 */
package com.veltanix.manager.features.user_choose_dj_name.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import org.koin.compose.viewmodel.koinViewModel
import com.veltanix.manager.features.user_choose_dj_name.redux.ChooseDJNameAction
import com.veltanix.manager.features.user_choose_dj_name.redux.ChooseDJNameViewModel
import com.veltanix.manager.features.user_choose_dj_name.ui.ChooseDJNameScreen

@Composable
fun ChooseDJNameScreenRoute() {
    val viewModel: ChooseDJNameViewModel = koinViewModel<ChooseDJNameViewModel>()
    // Keyed on viewModel, so the same function reference is reused across recompositions until
    // Koin supplies a different view model instance.
    val onAction: (ChooseDJNameAction) -> Unit = remember(viewModel) {
        viewModel::dispatch
    }

    ChooseDJNameScreen(onAction)
}
