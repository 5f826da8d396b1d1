/*
 * Declares Room access to an events table used as an id-ordered queue. The row count is available
 * once or as a Flow that re-emits when the table changes.
 */
package com.veltanix.manager.features.app_database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.veltanix.manager.features.analytics.EventEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface EventDao {

    @Query("SELECT id FROM events ORDER BY id ASC LIMIT :quantity")
    suspend fun getFirstInEvents(quantity: Long): List<EventEntity>

    /**
     * Keeps the rows with the keep highest ids; for ids 1..10 and keep 3, rows 8, 9 and 10 remain
     * and the method returns 7.
     */
    @Query("DELETE FROM events WHERE id NOT IN (SELECT id FROM events ORDER BY id DESC LIMIT :keep)")
    suspend fun trimToNewest(keep: Long): Int

    @Delete
    suspend fun deleteEvents(vararg events: EventEntity)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(event: EventEntity)

    @Query("SELECT COUNT(*) FROM events")
    fun count(): Flow<Long>

    @Query("SELECT COUNT(*) FROM events")
    suspend fun countNow(): Long

}
