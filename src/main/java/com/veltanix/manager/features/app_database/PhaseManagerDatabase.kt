/*
 * Abstract Room database that a concrete subclass must complete by implementing each DAO accessor,
 * giving callers one object through which they reach events, the product store, logos, templates,
 * users and preferences.
 */
package com.veltanix.manager.features.app_database

import androidx.room.ConstructedBy
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.TypeConverters
import com.veltanix.manager.features.analytics.EventEntity
import com.veltanix.manager.features.app_database.converters.DeviceSerialListConverter
import com.veltanix.manager.features.app_database.converters.IntMapConverter
import com.veltanix.manager.features.app_database.converters.ListStringConverter
import com.veltanix.manager.features.app_database.converters.MapConverter
import com.veltanix.manager.features.app_database.converters.UUIDConverter
import com.veltanix.manager.features.app_database.dao.AppPrefDao
import com.veltanix.manager.features.app_database.dao.EventDao
import com.veltanix.manager.features.app_database.dao.LogoDao
import com.veltanix.manager.features.app_database.dao.TemplateDao
import com.veltanix.manager.features.app_database.dao.UserDao
import com.veltanix.manager.features.app_database.dao.UserPrefDao
import com.veltanix.manager.features.app_database.entities.AppPrefEntity
import com.veltanix.manager.features.app_database.entities.LogoEntity
import com.veltanix.manager.features.app_database.entities.TemplateEntity
import com.veltanix.manager.features.product_store.ProductStoreDao
import com.veltanix.manager.features.product_store.ProductStoreEntity
import com.veltanix.manager.features.product_store.ProductUserStoreEntity
import com.veltanix.manager.features.user.UserEntity
import com.veltanix.manager.features.user.UserPrefEntity

// The schema that the committed PhaseManagerDatabase_Impl (version 1) was generated from.
@Database(
    entities = [
        EventEntity::class, UserEntity::class, UserPrefEntity::class, TemplateEntity::class,
        LogoEntity::class, AppPrefEntity::class, ProductStoreEntity::class, ProductUserStoreEntity::class,
    ],
    version = 1,
)
@ConstructedBy(AppDatabaseConstructor::class)
@TypeConverters(
    UUIDConverter::class, ListStringConverter::class, IntMapConverter::class, MapConverter::class,
    DeviceSerialListConverter::class,
)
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
