/*
 * Defines the single action a user triggers by submitting a chosen DJ name.
 */
package com.veltanix.manager.features.user_choose_dj_name.redux

import com.veltanix.manager.utils.Action

/**
 * Actions for the Choose DJ Name screen.
 */
sealed interface ChooseDJNameAction : Action {
    data class Choose(val djName: String) : ChooseDJNameAction
}
