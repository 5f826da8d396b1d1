/*
 * Requests a password reset by email, reporting success or failure as a Result.
 */
package com.veltanix.manager.features.user_forgot_password

interface ForgotPasswordService {

    suspend fun resetPassword(email: String): Result<Unit>
}
