/*
 * Declares the contract for signing a user in, either with email and password or with a refresh
 * token, and for checking email and password input beforehand. Sign-in failures are a sealed,
 * serializable exception hierarchy, and the password rule is a serializable regex with localized
 * messages.
 */
package com.veltanix.manager.features.user_identity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.jetbrains.compose.resources.StringResource

interface UserIdentityService {
    @Serializable
    sealed class UserIdentityServiceException : Exception() {
        @Serializable
        class UserDisabled : UserIdentityServiceException()

        @Serializable
        class InvalidCredentials : UserIdentityServiceException()

        @Serializable
        class UnverifiedEmail : UserIdentityServiceException()

        @Serializable
        class InvalidOrExpiredRefreshToken : UserIdentityServiceException()

        @Serializable
        class NoRefreshToken : UserIdentityServiceException()
    }

    /**
     * Both fields have defaults, so decoding fills any field left out; messageMap is serialized
     * under the name message and keyed by language tags such as "en".
     */
    @Serializable
    data class PasswordRequirement(
        // At least 6 characters, one of them a special character.
        val regex: String = "^(?=.*[!@#\$€§%^&*(),.?\"¨:{}|<>\\[\\]\\~`\\-_÷=+;'/\\\\])(?=.{6,}).+\$",
        @SerialName("message") val messageMap: Map<String, String> = mapOf(
            "en" to "The password must be at least 6 characters long and must include 1 special character.",
        ),
    )

    suspend fun signIn(email: String, password: String): Result<UserIdentity>
    suspend fun signInWithRefreshToken(refreshToken: String): Result<UserIdentity>
    /**
     * The pair holds the validity and an optional resource for the message; isValidPassword
     * returns a plain message string instead.
     */
    fun isValidEmail(email: String): Pair<Boolean, StringResource?>
    fun isValidPassword(password: String): Pair<Boolean, String?>
}
