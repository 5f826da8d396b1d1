/*
 * Registers a user by posting the email and password as a serializable body to the "identity" path
 * through the injected HttpClient. The call's result passes through mapErrors, which turns a
 * server Conflict into SignUpService.EmailAlreadyExist.
 */
package com.veltanix.manager.features.user_sign_up

import com.veltanix.manager.features.server_http_client.ClientException
import com.veltanix.manager.features.server_http_client.fetch
import com.veltanix.manager.features.server_http_client.mapErrors
import io.ktor.client.HttpClient
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.http.HttpStatusCode
import kotlin.Result
import kotlinx.serialization.Serializable

class SignUpServiceImpl(
    private val httpClient: HttpClient,
) : SignUpService {
    override suspend fun signUp(email: String, password: String): Result<Unit> =
        httpClient.preparePost("identity") {
            setBody(SignUp.RequestBody(email, password))
        }.fetch().mapErrors() { error ->
            when {
                // Only a ServerError whose status is 409 Conflict is translated; any other status
                // or exception type is returned unchanged.
                error is ClientException.ServerError && error.httpStatusCode == HttpStatusCode.Conflict -> SignUpService.EmailAlreadyExist()
                else -> error
            }
        }

    private object SignUp {

        @Serializable
        data class RequestBody(val email: String, val password: String)

        @Serializable
        data class ResponseBody(val uuid: String, val email: String)

    }
}
