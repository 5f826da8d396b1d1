package com.veltanix.manager.features.user_my_account

/**
 * Manages the current user's account, including email and password changes.
 */
interface MyAccountService {

    /**
     * Requests an e-mail change for the logged-in user.
     *
     * @param newEmail The new e-mail address requested by the user
     * @param password The user's current password
     *
     * @return A [Result] indicating success or failure of the request
     */
    suspend fun requestEmailChange(
        newEmail: String,
        password: String,
    ): Result<Unit>

    /**
     * Changes the password for the logged-in user.
     *
     * @param currentPassword The user's current password for verification
     * @param newPassword The new password to set
     *
     * @return A [Result] indicating success or failure of the password change
     */
    suspend fun editPassword(
        currentPassword: String,
        newPassword: String
    ): Result<Unit>

    /**
     * Exceptions that may occur during account management operations.
     */
    sealed class MyAccountServiceException : Exception() {

        /**
         * Password verification failed (wrong current password).
         */
        class InvalidPassword : MyAccountServiceException()

        /**
         * The requested e-mail address is already used by another account.
         */
        class EmailAlreadyUsed : MyAccountServiceException()

        /**
         * The requested e-mail address is the same as the current one.
         */
        class EmailUnchanged : MyAccountServiceException()

        /**
         * The e-mail address has not been verified.
         */
        class EmailUnverified : MyAccountServiceException()
    }
}
