/*
 * Defines one-off sign-in effects; a failed attempt carries a localized StringResource message.
 */
package com.veltanix.manager.features.user_sign_in.redux

import com.veltanix.manager.utils.Effect
import org.jetbrains.compose.resources.StringResource

sealed interface SignInSideEffect : Effect {
	data class SignInError(val message: StringResource) : SignInSideEffect
}
