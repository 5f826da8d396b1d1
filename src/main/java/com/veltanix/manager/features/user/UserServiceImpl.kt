/*
 * Keeps the signed-in user's profile in step between the local UserRepository and the server over
 * Ktor. Each server call names the user through container_id, taken from the cached user, and the
 * profile picture lives under one fixed context id sent as context_id. Upload, delete and update
 * go to the server first and touch the repository only after fetch succeeds. Refresh reads the
 * server profile, decodes any Base64 picture, stores it and then writes the merged profile. An
 * empty context string stands for no picture: delete sends it and refresh skips it.
 */
package com.veltanix.manager.features.user

import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.analytics.resultWithAnalytics
import com.veltanix.manager.features.server_http_client.ContainerResponseBody
import com.veltanix.manager.features.server_http_client.ContextRequestBody
import com.veltanix.manager.features.server_http_client.fetch
import com.veltanix.manager.features.server_http_client.handleFetch
import com.veltanix.manager.features.server_http_client.mapErrors
import com.veltanix.manager.utils.resizeImage

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.preparePost
import io.ktor.client.request.preparePut
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.http.HttpMethod

import java.io.File
import java.net.URI
import java.util.Base64
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

import org.jetbrains.skia.Image

class UserServiceImpl(
    private val httpClient: HttpClient,
    private val userRepository: UserRepository,
    private val scope: CoroutineScope,
    private val analyticsManager: AnalyticsManager
) : UserService {

    /**
     * Started eagerly with null, so value stays null until the repository flow first emits;
     * getUserId and the picture methods fail with no identity until then.
     */
    override val currentUser: StateFlow<UserEntity?> = userRepository.currentUserFlow
        .stateIn(scope, SharingStarted.Eagerly, null)

    override suspend fun uploadProfilePicture(file: File): Result<URI> = runCatching {
        // Caps input at 10 * 1024 * 1024 = 10,485,760 bytes; a larger file makes require throw,
        // which runCatching returns as a failure.
        require(file.length() <= 10 * 1024 * 1024) { "Profile picture is too large: ${file.length()} bytes" }
        val image = Image.makeFromEncoded(file.readBytes())
        // The resized image, not the original, is both sent and saved locally, so server and cache
        // hold the same picture.
        val resizedImage = resizeImage(image, 512, 512)
        val base64Image = Base64.getEncoder().encodeToString(resizedImage.encodeToData()?.bytes)
        httpClient.preparePost("user/set-context") {
            url.parameters.append("container_id", getUserId())
            // context that holds the profile picture
            url.parameters.append("context_id", "eeb97384-dc5d-4cab-9789-cc4081bd512a")
            setBody(ContextRequestBody(base64Image))
        }.fetch().mapCatching {
            val profile = currentUser.value?.userId
                ?: error("Cannot get current profile: no identity found.")
            userRepository.saveProfilePicture(profile, resizedImage)
        }.mapErrors { IllegalStateException("Cannot upload profile picture", it) }.getOrThrow()
    }

    override suspend fun deleteProfilePicture(): Result<Unit> = runCatching {
        httpClient.preparePost("user/set-context") {
            url.parameters.append("container_id", getUserId())
            // context that holds the profile picture
            url.parameters.append("context_id", "eeb97384-dc5d-4cab-9789-cc4081bd512a")
            // An empty string clears the picture; refreshCurrentUser treats an empty context as no
            // picture.
            setBody(ContextRequestBody(""))
        }.fetch().mapCatching {
            val profile = currentUser.value?.userId
                ?: error("Cannot get current profile: no identity found.")
            userRepository.deleteProfilePicture(profile)
        }.mapErrors { IllegalStateException("Cannot delete profile picture") }.getOrThrow()
    }

    /**
     * Sends only the editable fields, leaving out email and picture URL; the local copy is
     * overwritten with newUser as given, and only after the server call succeeds.
     */
    override suspend fun updateCurrentUser(newUser: UserProfile): Result<UserProfile> = runCatching {
        httpClient.preparePut("user/update") {
            url.parameters.append("container_id", getUserId())
            setBody(
                UpdateProfile.RequestBody(
                    djName = newUser.djName,
                    firstName = newUser.firstName,
                    lastName = newUser.lastName,
                    country = newUser.isoCountry
                )
            )
        }.fetch().mapCatching {
            userRepository.writeUserProfile(newUser)
            newUser
        }.getOrThrow()
    }

    private object UpdateProfile {

        /**
         * Property names map to the server's snake_case keys; firstName travels as name.
         */
        @Serializable
        data class RequestBody(
            @SerialName("dj_name")
            val djName: String?,
            @SerialName("name")
            val firstName: String?,
            @SerialName("last_name")
            val lastName: String?,
            @SerialName("country_iso_code")
            val country: String?
        )
    }

    /**
     * The whole result, including the early no-identity failure, passes through
     * resultWithAnalytics under the account_refresh_current_user event.
     */
    override suspend fun refreshCurrentUser(): Result<UserProfile> =
        run {
            // Reads the user from the repository rather than currentUser, so a refresh works
            // before the StateFlow has emitted; with no stored user it returns a failure without
            // sending any request.
            val requestBody = userRepository.getCurrentUser()
                ?: return@run Result.failure<UserProfile>(
                    IllegalStateException("Cannot get current profile: no identity found.")
                )

            httpClient.prepareRequest("user/get") {
                url.parameters.append("container_id", requestBody.userId.toString())
                // context that holds the profile picture
                url.parameters.append("context_id", "eeb97384-dc5d-4cab-9789-cc4081bd512a")
                method = HttpMethod.Get
            }.handleFetch { response ->
                response.body<ContainerResponseBody<GetProfile.ResponseBody>>()
            }.mapCatching { userProfile ->
                val profile = UserProfile(
                    userId = UUID.fromString(userProfile.id),
                    email = userProfile.properties.email,
                    djName = userProfile.properties.djName,
                    firstName = userProfile.properties.firstName,
                    lastName = userProfile.properties.lastName,
                    isoCountry = userProfile.properties.countryIsoCode,
                    pictureUrl = null
                )

                // Example: context data of "" or null leaves profilePictureUrl null; any other
                // value is Base64-decoded, stored through saveProfilePicture under the stored user
                // id, and its URI string replaces the null.
                val profileWithImage =
                    userProfile.context?.data?.takeIf { it.isNotEmpty() }?.let { encodedUrl ->
                        val bytes = Base64.getDecoder().decode(encodedUrl)
                        val image =
                            org.jetbrains.skia.Image.makeFromEncoded(bytes)

                        val imageUri = userRepository.saveProfilePicture(requestBody.userId, image)
                        profile.copy(
                            pictureUrl = imageUri.toString()
                        )
                    } ?: profile

                // The profile is written only after the picture is saved, so the stored URL refers
                // to an image the repository already holds.
                userRepository.writeUserProfile(profileWithImage)
                profileWithImage
            }
        }.resultWithAnalytics(analyticsManager, "account_refresh_current_user", true)

    /**
     * Throws IllegalStateException when no user is cached; callers invoke it while building the
     * request, before anything is sent.
     */
    private fun getUserId(): String {
        val userId = currentUser.value?.userId?.toString()
            ?: error("Cannot get current profile: no identity found.")
        return userId
    }

    /**
     * Decodes the properties part of the user/get response; email has no default, so a response
     * without it makes decoding throw.
     */
    private object GetProfile {
        @Serializable
        data class ResponseBody(
            val email: String,
            @SerialName("dj_name")
            val djName: String?,
            @SerialName("name")
            val firstName: String? = null,
            @SerialName("last_name")
            val lastName: String? = null,
            @SerialName("country_iso_code")
            val countryIsoCode: String? = null
        )
    }

    companion object
}
