package com.veltanix.manager.features.app_navigation.routing

/**
 * An intent that arrived from outside the app, parked until its screen can
 * apply it.
 */
sealed interface ExternalIntent {

  /** Opens sign-up. */
  data object OpenSignUp : ExternalIntent

  /** Opens forgot-password. */
  data object OpenForgotPassword : ExternalIntent

  /** Opens sign-in, with [email] when one was given. */
  data class OpenSignIn(val email: String?) : ExternalIntent
}
