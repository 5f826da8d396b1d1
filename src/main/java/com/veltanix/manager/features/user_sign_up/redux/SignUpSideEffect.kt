/*
 * One-shot sign-up effects; SignUpError carries a string resource for the failure message.
 */
package com.veltanix.manager.features.user_sign_up.redux

import com.veltanix.manager.utils.Effect
import org.jetbrains.compose.resources.StringResource

sealed interface SignUpSideEffect : Effect {
    data class SignUpError(val message: StringResource) : SignUpSideEffect
}
