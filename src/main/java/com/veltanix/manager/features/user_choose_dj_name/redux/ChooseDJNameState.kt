package com.veltanix.manager.features.user_choose_dj_name.redux

import com.veltanix.manager.utils.State

/**
 * State for the Choose DJ Name screen.
 */
data class ChooseDJNameState(
    val placeholder: String = "TODO"
) : State
