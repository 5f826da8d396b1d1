/*
 * Declares a Room DAO interface for logos that has no methods.
 */
package com.veltanix.manager.features.app_database.dao

import androidx.room.Dao

@Dao
interface LogoDao {

}
