/*
 * Declares Room access to a single-row app_pref table. Every read and update addresses the row
 * with id 0, and the insert leaves any conflicting row as it is.
 */
package com.veltanix.manager.features.app_database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.veltanix.manager.features.app_database.entities.AppPrefEntity

@Dao
interface AppPrefDao {
    /**
     * On a conflict with an existing row, the insert is skipped silently rather than overwriting
     * it or throwing.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertIfAbsent(appInfo: AppPrefEntity)

    @Query("SELECT * FROM app_pref WHERE id = 0")
    suspend fun getAppInfo(): AppPrefEntity?

    @Query("UPDATE app_pref SET lastAppVersion = :value WHERE id = 0")
    suspend fun updateLastAppVersion(value: String?)

    @Query("UPDATE app_pref SET preferredLocalisation = :value WHERE id = 0")
    suspend fun updatePreferredLocalisation(value: String?)
}
