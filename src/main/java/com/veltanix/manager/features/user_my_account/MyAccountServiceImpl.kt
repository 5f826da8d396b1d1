/*
 * Sends account-change requests, an email change and a password update, as serializable POST
 * bodies through the shared HttpClient, and turns known server error replies into typed
 * MyAccountService exceptions. Each public method prepares a POST, runs it with fetch, then passes
 * failures to mapErrors. There a when chain tests the failure with isServerError against a status
 * code and a server message. Any failure that matches no branch is returned unchanged.
 */
package com.veltanix.manager.features.user_my_account

import com.veltanix.manager.features.server_http_client.ClientException
import com.veltanix.manager.features.server_http_client.fetch
import com.veltanix.manager.features.server_http_client.mapErrors
import com.veltanix.manager.utils.DEEP_LINK_APP_NAME
import io.ktor.client.HttpClient
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.http.HttpStatusCode
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class MyAccountServiceImpl(
    private val httpClient: HttpClient,
) : MyAccountService {

    object RequestEmailChange {

        /**
         * appName defaults to DEEP_LINK_APP_NAME, so callers send it under app_name without ever
         * passing it.
         */
        @Serializable
        data class Request(
            @SerialName("new_email") val newEmail: String,
            @SerialName("password") val password: String,
            @SerialName("app_name") val appName: String = DEEP_LINK_APP_NAME,
        )
    }

    override suspend fun requestEmailChange(
        newEmail: String,
        password: String,
    ): Result<Unit> = httpClient
        .preparePost("identity/action/verify-and-change-email") {
            setBody(
                RequestEmailChange.Request(
                    newEmail = newEmail,
                    password = password,
                )
            )

        }
        .fetch()
        .mapErrors { throwable ->
            when {
                // Three branches share 400 Bad Request and are told apart only by the message
                // string. For example, a 400 with "EMAIL_NOT_CHANGED" matches only the
                // EmailUnchanged branch.
                throwable.isServerError(
                    httpStatus = HttpStatusCode.BadRequest,
                    message = "INVALID_CREDENTIALS",
                ) -> MyAccountService.MyAccountServiceException.InvalidPassword()

                throwable.isServerError(
                    httpStatus = HttpStatusCode.Conflict,
                    message = "EMAIL_ALREADY_EXIST",
                ) -> MyAccountService.MyAccountServiceException.EmailAlreadyUsed()

                throwable.isServerError(
                    httpStatus = HttpStatusCode.BadRequest,
                    message = "EMAIL_NOT_CHANGED",
                ) -> MyAccountService.MyAccountServiceException.EmailUnchanged()

                throwable.isServerError(
                    httpStatus = HttpStatusCode.BadRequest,
                    message = "UNVERIFIED_EMAIL",
                ) -> MyAccountService.MyAccountServiceException.EmailUnverified()

                else -> throwable
            }
        }

    private object EditPassword {

        /**
         * SerialName maps the fields to the wire names old and new.
         */
        @Serializable
        data class Request(
            @SerialName("old") val currentPassword: String,
            @SerialName("new") val newPassword: String,
        )
    }

    override suspend fun editPassword(
        currentPassword: String,
        newPassword: String
    ): Result<Unit> = httpClient
        .preparePost("identity/update-password") {
            setBody(
                EditPassword.Request(
                    currentPassword = currentPassword,
                    newPassword = newPassword,
                )
            )
        }
        .fetch()
        .mapErrors { throwable ->
            when {
                // Only invalid credentials get a typed exception here; every other failure keeps
                // its original throwable.
                throwable.isServerError(
                    httpStatus = HttpStatusCode.BadRequest,
                    message = "INVALID_CREDENTIALS",
                ) -> MyAccountService.MyAccountServiceException.InvalidPassword()

                else -> throwable
            }
        }

    /**
     * Only a ClientException.ServerError can match; any other throwable returns false.
     */
    private fun Throwable.isServerError(
        httpStatus: HttpStatusCode,
        message: String,
    ): Boolean = when (this) {
        is ClientException.ServerError -> {
            // Both the status and the message must be equal. A null error makes the left side
            // null, which never equals the non-null message, so the result is false.
            httpStatusCode == httpStatus && error?.message == message
        }

        else -> false
    }
}
