/*
 * Reads and writes the current user's data through UserDao and UserPrefDao, and keeps profile
 * pictures as files in internalDir. Saving a picture first deletes the user's old picture files
 * and clears the stored URL, then writes a new file and records its URI. Preference updates first
 * insert a default row, so a row for the user exists before it is updated. The onboarding and
 * link-prompt methods read the current user and return without change when there is none.
 */
package com.veltanix.manager.features.user

import com.veltanix.manager.features.app_database.dao.UserDao
import com.veltanix.manager.features.app_database.dao.UserPrefDao
import com.veltanix.manager.features.product_link_prompt.declinesAfterRefusal
import com.veltanix.manager.features.user_identity.UserIdentity
import java.io.File
import java.net.URI
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import org.jetbrains.skia.Image

class UserRepositoryImpl(
    private val userDao: UserDao,
    private val userPrefDao: UserPrefDao,
    private val internalDir: File
) : UserRepository {

    override val currentUserFlow: Flow<UserEntity?> get() = userDao.getCurrentUser()

    override suspend fun getCurrentUser(): UserEntity? = userDao.getCurrentUserSync()

    override suspend fun writeUserProfile(userProfile: UserProfile) {
        userDao.upsertProfile(userProfile)
    }

    override suspend fun writeUserIdentity(userIdentity: UserIdentity): UserEntity =
        userDao.upsertIdentity(userIdentity)

    override suspend fun deleteUserIdentity(userId: UUID) {
        // The user's identity is cleared by updating it with an empty list and two nulls.
        userDao.updateIdentity(userId, emptyList(), null, null)
    }

    override suspend fun saveProfilePicture(userId: UUID, image: Image): URI {
        // Nothing is deleted or written when the image cannot be encoded
        val bytes = image.encodeToData()?.bytes
            ?: throw IllegalArgumentException("Image cannot be encoded")

        // Old files go first, so only one picture file per user remains. The random suffix gives
        // each save a new name, such as "<userId>_profile_picture_<uuid>".
        deleteProfilePicture(userId)

        val filename = "${userId}_profile_picture_${UUID.randomUUID()}"
        val file = File(internalDir, filename)

        file.writeBytes(bytes)

        val uri = file.toURI()
        userDao.updatePictureUrl(userId, uri.toString())
        return uri
    }

    override suspend fun deleteProfilePicture(userId: UUID) {
        // This prefix matches every file that saveProfilePicture wrote for this user. listFiles
        // may return null, and then nothing is deleted but the URL is still cleared.
        internalDir.listFiles { _, name ->
            name?.startsWith("${userId}_profile_picture") == true
        }?.forEach { it.delete() }

        userDao.updatePictureUrl(userId, null)
    }

    override suspend fun getUserPref(userId: UUID): UserPrefEntity? =
        userPrefDao.getUserPrefSync(userId)

    override suspend fun updatePreferredLocalisation(userId: UUID, value: String) {
        ensureUserPref(userId)
        userPrefDao.updatePreferredLocalisation(userId, value)
    }

    override suspend fun updateMonitoringPrefs(userId: UUID, value: String) {
        ensureUserPref(userId)
        userPrefDao.updateMonitoringPrefs(userId, value)
    }

    private suspend fun ensureUserPref(userId: UUID) {
        // Insert default row if not exists
        userPrefDao.insertIfAbsent(
            UserPrefEntity(
                userId = userId,
                preferredLocalisation = null
            )
        )
    }


    override suspend fun markProductOnboarded(serialNumber: String) {
        val user = getCurrentUser() ?: return
        // A serial number already in the list is not added again, so the list grows by one per new
        // product.
        if (user.onboardedProducts.contains(serialNumber)) return
        userDao.updateOnboardedProducts(user.userId, user.onboardedProducts + serialNumber)
    }

    override suspend fun recordLinkPromptDeclined(serialNumber: String) {
        val user = getCurrentUser() ?: return
        // The new declines value is built by declinesAfterRefusal from the stored declines and
        // this serial number.
        userDao.updateLinkPromptDeclines(
            user.userId,
            declinesAfterRefusal(user.linkPromptDeclines, serialNumber),
        )
    }

}
