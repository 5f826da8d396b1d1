/*
 * Declares a Room DAO interface for templates that has no methods.
 */
package com.veltanix.manager.features.app_database.dao

import androidx.room.Dao

@Dao
interface TemplateDao {

}
