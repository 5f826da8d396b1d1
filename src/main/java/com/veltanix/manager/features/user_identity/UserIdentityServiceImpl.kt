/*
 * Signs a user in against an identity server, either with email and password or with a refresh
 * token, and stores the resulting identity in the user repository. Both flows post a serialized
 * body through the HTTP client, decode the reply with handleFetch and translate known server
 * errors into UserIdentityServiceException subtypes. The identity is written only after a
 * successful, mapped response, so a failed call leaves the repository untouched. Email and
 * password input are also checked locally, the password against a requirement held in a mutable
 * field.
 */
package com.veltanix.manager.features.user_identity

import com.veltanix.manager.features.app_localization.AppLocaleService
import com.veltanix.manager.features.server_http_client.ClientException
import com.veltanix.manager.features.server_http_client.Refresh
import com.veltanix.manager.features.server_http_client.handleFetch
import com.veltanix.manager.features.server_http_client.isRefreshTokenRejected
import com.veltanix.manager.features.server_http_client.mapErrors
import com.veltanix.manager.features.user.UserRepository
import com.veltanix.manager.features.user_identity.UserIdentityService.UserIdentityServiceException
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.sign_in_email_hint

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.http.HttpStatusCode

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

import org.jetbrains.compose.resources.StringResource

class UserIdentityServiceImpl(
    private val httpClient: HttpClient,
    private val userRepository: UserRepository,
    private val appLocaleService: AppLocaleService,
): UserIdentityService {

    /**
     * Starts as the default requirement; isValidPassword reads its regex and per-language messages
     * on every call.
     */
    private var passwordRequirement = UserIdentityService.PasswordRequirement()

    override suspend fun signIn(
        email: String,
        password: String,
    ): Result<UserIdentity> {
        val response: Result<SignIn.ResponseBody> = httpClient
            .preparePost("identity/sign-in") {
                setBody(
                    SignIn.RequestBody(
                        email = email,
                        password = password,
                        appVersionId = "phaseManager:1.0.0",
                    )
                )
            }
            .handleFetch { httpResponse -> httpResponse.body<SignIn.ResponseBody>() }
        // Writing the identity inside mapCatching means a repository failure becomes a failed
        // Result instead of an exception thrown to the caller.
        return response
            .mapCatching { body ->
                val identity = with(SignIn) { body.toIdentity() }
                userRepository.writeUserIdentity(identity)
                identity
            }
            .mapErrors { exception ->
                when {
                    // Each branch needs both status and message to match: a 400 carrying
                    // "USER_DISABLED" matches none of them and is returned unchanged.
                    exception is ClientException.ServerError &&
                        exception.httpStatusCode == HttpStatusCode.BadRequest &&
                        exception.error?.message == "UNVERIFIED_EMAIL" ->
                        UserIdentityServiceException.UnverifiedEmail()

                    exception is ClientException.ServerError &&
                        exception.httpStatusCode == HttpStatusCode.BadRequest &&
                        exception.error?.message == "INVALID_CREDENTIALS" ->
                        UserIdentityServiceException.InvalidCredentials()

                    exception is ClientException.ServerError &&
                        exception.httpStatusCode == HttpStatusCode.Forbidden &&
                        exception.error?.message == "USER_DISABLED" ->
                        UserIdentityServiceException.UserDisabled()

                    else -> exception
                }
            }
    }

    override suspend fun signInWithRefreshToken(
        refreshToken: String,
    ): Result<UserIdentity> {
        val response: Result<Refresh.ResponseBody> = httpClient
            .preparePost("identity/refresh") {
                setBody(
                    Refresh.RequestBody(
                        "refresh_token",
                        refreshToken,
                        "phaseManager:1.0.0",
                    )
                )
            }
            .handleFetch { httpResponse -> httpResponse.body<Refresh.ResponseBody>() }
            .mapErrors { exception ->
                when {
                    // Checked first, so a rejected refresh token maps to
                    // InvalidOrExpiredRefreshToken before the disabled-user case is considered.
                    exception.isRefreshTokenRejected() ->
                        UserIdentityServiceException.InvalidOrExpiredRefreshToken()

                    exception is ClientException.ServerError &&
                        exception.httpStatusCode == HttpStatusCode.Forbidden &&
                        exception.error?.message == "USER_DISABLED" ->
                        UserIdentityServiceException.UserDisabled()

                    else -> exception
                }
            }
        // Errors are mapped before this step, so an UnverifiedEmail thrown here is not remapped.
        // mapCatching catches it and returns it as a failure, and nothing is written to the
        // repository even though the HTTP call succeeded.
        return response.mapCatching { body ->
            // Tokens whose email is not verified yet are rejected.
            if (body.idToken.isEmailUnverified()) {
                throw UserIdentityServiceException.UnverifiedEmail()
            }
            val identity = with(Refresh) { body.toIdentity() }
            userRepository.writeUserIdentity(identity)
            identity
        }
    }

    /**
     * The hint resource is returned only for an invalid email, so a caller can show the second
     * value whenever it is non-null.
     */
    override fun isValidEmail(email: String): Pair<Boolean, StringResource?> =
        when {
            email.isEmailShaped() -> true to null
            else -> false to Res.string.sign_in_email_hint
        }

    override fun isValidPassword(password: String): Pair<Boolean, String?> {
        // The regex is rebuilt on every call, and matches requires the whole password to fit the
        // pattern, not just a substring.
        val isValidPassword = Regex(passwordRequirement.regex).matches(password)
        val language = appLocaleService.localeState.value.locale.language
        // Falls back to the "en" message when the current language has no entry; if that is
        // missing too, the result is false paired with null.
        return isValidPassword to when {
            isValidPassword -> null
            else -> passwordRequirement.messageMap[language] ?: passwordRequirement.messageMap["en"]
        }
    }

    /**
     * Holds the wire format of the sign-in endpoint, with snake_case names mapped through
     * SerialName.
     */
    private object SignIn {
        @Serializable
        data class RequestBody(
            val email: String,
            val password: String,
            @SerialName("app_version_id") val appVersionId: String,
        )

        @Serializable
        data class ResponseBody(
            @SerialName("id_token") val idToken: String,
            @SerialName("refresh_token") val refreshToken: String,
            @SerialName("expires_in") val expiresIn: Int,
            val email: String,
        )

        /**
         * userId and roles are both derived from idToken; expiresIn and email from the response
         * are not carried into the identity.
         */
        fun ResponseBody.toIdentity(): UserIdentity =
            UserIdentity(
                userId = idToken.userId(),
                userRoles = idToken.roles(),
                accessToken = idToken,
                refreshToken = refreshToken,
            )
    }
}
