/*
 * Room DAO for `user_pref` rows keyed by `user_id`. The row is created once with `insertIfAbsent`.
 * The single-column updates change nothing until that row exists.
 */
package com.veltanix.manager.features.app_database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.veltanix.manager.features.user.UserPrefEntity
import java.util.UUID
import kotlinx.coroutines.flow.Flow

@Dao
interface UserPrefDao {
    /**
     * Inserts the preferences row only if no row exists yet.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertIfAbsent(userPref: UserPrefEntity)

    @Query("UPDATE user_pref SET preferred_localisation = :value WHERE user_id = :userId")
    suspend fun updatePreferredLocalisation(
        userId: UUID,
        value: String?,
    )

    @Query("UPDATE user_pref SET allow_os_notification = :value WHERE user_id = :userId")
    suspend fun updateAllowOsNotification(
        userId: UUID,
        value: Boolean,
    )

    @Query("UPDATE user_pref SET monitoring_prefs = :value WHERE user_id = :userId")
    suspend fun updateMonitoringPrefs(
        userId: UUID,
        value: String?,
    )

    @Query("DELETE FROM user_pref WHERE user_id = :userId")
    suspend fun deleteUserPref(userId: UUID)

    @Query("SELECT * FROM user_pref WHERE user_id = :userId")
    fun getUserPref(userId: UUID): Flow<UserPrefEntity?>

    /**
     * Returns null when this user has no preferences row yet.
     */
    @Query("SELECT * FROM user_pref WHERE user_id = :userId")
    suspend fun getUserPrefSync(userId: UUID): UserPrefEntity?
}
