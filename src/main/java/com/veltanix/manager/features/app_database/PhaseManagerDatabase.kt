/*
 * Abstract Room database that a concrete subclass must complete by implementing each DAO accessor,
 * giving callers one object through which they reach events, the product store, logos, templates,
 * users and preferences.
 */
package com.veltanix.manager.features.app_database

import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import com.veltanix.manager.features.app_database.dao.AppPrefDao
import com.veltanix.manager.features.app_database.dao.EventDao
import com.veltanix.manager.features.app_database.dao.LogoDao
import com.veltanix.manager.features.app_database.dao.TemplateDao
import com.veltanix.manager.features.app_database.dao.UserDao
import com.veltanix.manager.features.app_database.dao.UserPrefDao
import com.veltanix.manager.features.product_store.ProductStoreDao

abstract class PhaseManagerDatabase : RoomDatabase() {
    // Exposes the generated open delegate as a RoomOpenDelegate.
    fun openDelegate(): RoomOpenDelegate = createOpenDelegate() as RoomOpenDelegate

    abstract fun eventDao(): EventDao
    abstract fun productStoreDao(): ProductStoreDao
    abstract fun logoDao(): LogoDao
    abstract fun templateDao(): TemplateDao
    abstract fun userDao(): UserDao
    abstract fun userPrefDao(): UserPrefDao
    /**
     * The accessor for AppPrefDao is named appInfoDao, so callers reach app preferences through
     * that name rather than one matching the DAO type.
     */
    abstract fun appInfoDao(): AppPrefDao
}
