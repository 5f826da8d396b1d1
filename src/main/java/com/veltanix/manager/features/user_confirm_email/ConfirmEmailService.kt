package com.veltanix.manager.features.user_confirm_email

/**
 * A service for email verification-related operations.
 */
interface ConfirmEmailService {
    /**
     * Resends the verification email for a given [email] address.
     * @return a [Result] containing `Unit` on success.
     */
    suspend fun resendVerificationEmail(email: String): Result<Unit>
}
