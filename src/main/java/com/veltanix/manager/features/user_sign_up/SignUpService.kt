/*
 * Defines a suspending sign-up that returns Result, plus a nested EmailAlreadyExist exception.
 */
package com.veltanix.manager.features.user_sign_up

interface SignUpService {
    suspend fun signUp(email: String, password: String): Result<Unit>

    class EmailAlreadyExist: Exception()
}
