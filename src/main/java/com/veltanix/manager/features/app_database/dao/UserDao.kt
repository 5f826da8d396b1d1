/*
 * Room DAO for the `user` table, keyed by `user_id`. Profile data and identity data (roles and
 * tokens) arrive separately. Each has an `UPDATE` that touches only its own columns, so writing
 * one never clears the other. The two `@Transaction` methods read the row first, then either run
 * that partial update or insert a fresh `UserEntity`. This is needed because an `UPDATE` on a
 * missing row changes nothing.
 */
package com.veltanix.manager.features.app_database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.veltanix.manager.features.user.UserEntity
import com.veltanix.manager.features.user.UserProfile
import com.veltanix.manager.features.user_identity.UserIdentity
import kotlinx.coroutines.flow.Flow
import java.util.UUID

@Dao
interface UserDao {
    @Upsert
    suspend fun upsertUserEntity(userEntity: UserEntity)

    /**
     * Changes only profile columns. Tokens, roles, onboarded products and prompt declines keep
     * their stored values.
     */
    @Query(value = "UPDATE user SET email = :email, dj_name = :djName, first_name = :firstName, last_name = :lastName, iso_country = :isoCountry, picture_url = :pictureUrl WHERE user_id = :userId")
    suspend fun updateProfile(
        userId: UUID,
        email: String?,
        djName: String?,
        firstName: String?,
        lastName: String?,
        isoCountry: String?,
        pictureUrl: String?,
    )

    @Query(value = "UPDATE user SET picture_url = :pictureUrl WHERE user_id = :userId")
    suspend fun updatePictureUrl(
        userId: UUID,
        pictureUrl: String?,
    )

    @Query(value = "UPDATE user SET user_roles = :roles, access_token = :accessToken, refresh_token = :refreshToken WHERE user_id = :userId")
    suspend fun updateIdentity(
        userId: UUID,
        roles: List<String>,
        accessToken: String?,
        refreshToken: String?,
    )

    @Query(value = "UPDATE user SET onboarded_products = :onboardedProducts WHERE user_id = :userId")
    suspend fun updateOnboardedProducts(
        userId: UUID,
        onboardedProducts: List<String>,
    )

    @Query(value = "UPDATE user SET link_prompt_declines = :declines WHERE user_id = :userId")
    suspend fun updateLinkPromptDeclines(
        userId: UUID,
        declines: Map<String, Int>,
    )

    /**
     * The read and the write share one transaction. An existing row gets only its profile columns
     * overwritten. A new row starts with null tokens, and every field not passed here takes
     * `UserEntity`'s default.
     */
    @androidx.room.Transaction
    suspend fun upsertProfile(profile: UserProfile) {
        val localProfile = getUserSync(profile.userId)

        if (localProfile != null) {
            updateProfile(
                profile.userId,
                profile.email,
                profile.djName,
                profile.firstName,
                profile.lastName,
                profile.isoCountry,
                profile.pictureUrl,
            )
        } else {
            upsertUserEntity(
                UserEntity(
                    userId = profile.userId,
                    accessToken = null,
                    refreshToken = null,
                    email = profile.email,
                    djName = profile.djName,
                    firstName = profile.firstName,
                    lastName = profile.lastName,
                    isoCountry = profile.isoCountry,
                    pictureUrl = profile.pictureUrl,
                ),
            )
        }
    }

    /**
     * A new row returns the entity built here. An existing row is read back after the update, so
     * the result also carries its stored profile fields. The `!!` relies on that row still
     * existing inside the same transaction.
     */
    @androidx.room.Transaction
    suspend fun upsertIdentity(identity: UserIdentity): UserEntity {
        val localIdentity = getUserSync(identity.userId)

        if (localIdentity == null) {
            val newEntity =
                UserEntity(
                    userId = identity.userId,
                    accessToken = identity.accessToken,
                    refreshToken = identity.refreshToken,
                    roles = identity.userRoles,
                )

            upsertUserEntity(newEntity)

            return newEntity
        } else {
            updateIdentity(
                identity.userId,
                identity.userRoles,
                identity.accessToken,
                identity.refreshToken,
            )

            return getUserSync(identity.userId)!!
        }
    }

    /**
     * Returns null when no row has this `user_id`. The two transactional methods use that null to
     * choose between insert and update.
     */
    @Query(value = "SELECT * FROM user WHERE user_id = :userId")
    suspend fun getUserSync(userId: UUID): UserEntity?

    @Query(value = "DELETE FROM user where user_id = :userId")
    suspend fun clearUser(userId: UUID)

    @Query(value = "SELECT * FROM user LIMIT 1")
    fun getCurrentUser(): Flow<UserEntity?>

    /**
     * Filters on no ID and returns one row of the table. Returns null when the table is empty.
     */
    @Query(value = "SELECT * FROM user LIMIT 1")
    suspend fun getCurrentUserSync(): UserEntity?
}
