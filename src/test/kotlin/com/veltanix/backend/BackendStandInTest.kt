package com.veltanix.backend

import com.veltanix.manager.features.server_http_client.ApiResponseError
import com.veltanix.manager.features.user_identity.email
import com.veltanix.manager.features.user_identity.isEmailUnverified
import com.veltanix.manager.features.user_identity.isIdTokenExpired
import com.veltanix.manager.features.user_identity.userId
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.time.Duration
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class BackendStandInTest {
    @Test
    fun `sign-in is refused until the mailed link verifies the email, then gives a token with the claims`() {
        val mails = mutableListOf<String>()
        val server = BackendStandIn { mails += it }.start(0)
        val http = HttpClient.newHttpClient()
        // Every request, GET included, goes through `method` with a string body publisher; the
        // body defaults to an empty string.
        fun call(method: String, url: String, body: String = "") = http.send(
            HttpRequest.newBuilder(URI(url)).method(method, HttpRequest.BodyPublishers.ofString(body)).build(),
            HttpResponse.BodyHandlers.ofString(),
        )
        val api = "http://127.0.0.1:${server.address.port}/identity"
        val credentials = """{"email":"dj@example.com","password":"secret!1","app_version_id":"phaseManager:1.0.0"}"""
        try {
            // The registration answer carries the new user's uuid, which is later compared with
            // what `userId()` reads from the token.
            val userId = Json.parseToJsonElement(call("POST", api, credentials).body()).jsonObject.getValue("uuid").jsonPrimitive.content
            // Registering the same credentials a second time must answer 409.
            assertEquals(409, call("POST", api, credentials).statusCode())
            val refused = call("POST", "$api/sign-in", credentials)
            assertEquals(ApiResponseError(400, "UNVERIFIED_EMAIL"), Json.decodeFromString<ApiResponseError>(refused.body()))

            // Takes the one mail addressed to this email and follows the first http URL in it;
            // `single` fails the test if no such mail or several were logged, and `!!` fails it if
            // the mail holds no URL.
            assertEquals(200, call("GET", Regex("http://\\S+").find(mails.single { it.startsWith("MAIL to dj@example.com") })!!.value).statusCode())
            val signedIn = Json.parseToJsonElement(call("POST", "$api/sign-in", credentials).body()).jsonObject
            val idToken = signedIn.getValue("id_token").jsonPrimitive.content
            assertEquals(userId to "dj@example.com", idToken.userId().toString() to idToken.email())
            // The fresh token must report a verified email and must not count as expired when
            // checked with a Duration.ZERO argument.
            assertFalse(idToken.isEmailUnverified() || idToken.isIdTokenExpired(Duration.ZERO))
        } finally {
            // Stopping in finally releases the server even when an assertion throws.
            server.stop(0)
        }
    }
}
