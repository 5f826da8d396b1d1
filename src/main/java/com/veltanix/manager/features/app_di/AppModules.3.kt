/*
 * Registers Koin singletons for the database layer and the USB device registry. Every get resolves
 * lazily from the Koin graph on first request, so each singleton is built once and shared by all
 * callers.
 */
package com.veltanix.manager.features.app_di

import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.app_database.PhaseManagerDatabase
import com.veltanix.manager.features.app_database.dao.AppPrefDao
import com.veltanix.manager.features.app_database.dao.EventDao
import com.veltanix.manager.features.app_database.dao.LogoDao
import com.veltanix.manager.features.app_database.dao.TemplateDao
import com.veltanix.manager.features.app_database.dao.UserDao
import com.veltanix.manager.features.app_database.dao.UserPrefDao
import com.veltanix.manager.features.phase_selection.DeviceSources
import com.veltanix.manager.features.phase_selection.PhaseUsbRuntime
import com.veltanix.manager.features.phase_selection.UsbRuntime
import com.veltanix.manager.features.product_store.ProductStoreDao
import com.veltanix.manager.product.InstalledProducts
import com.veltanix.manager.product.ProductDeviceSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json
import org.koin.core.qualifier.named
import org.koin.dsl.module

val databaseModule = module {
    // One Json instance, configured by databaseModuleJsonConfig on the builder, is shared by
    // everything that injects Json.
    single<Json> {
        Json {
            databaseModuleJsonConfig(this)
        }
    }
    // Each DAO comes from the single PhaseManagerDatabase, so all DAOs share one database
    // instance.
    single<EventDao> { get<PhaseManagerDatabase>().eventDao() }
    single<UserDao> { get<PhaseManagerDatabase>().userDao() }
    single<UserPrefDao> { get<PhaseManagerDatabase>().userPrefDao() }
    single<LogoDao> { get<PhaseManagerDatabase>().logoDao() }
    single<TemplateDao> { get<PhaseManagerDatabase>().templateDao() }
    single<AppPrefDao> { get<PhaseManagerDatabase>().appInfoDao() }
    single<ProductStoreDao> { get<PhaseManagerDatabase>().productStoreDao() }
}

val registryModule = module {
    // The runtime watches only the USB entries listed by the installed products.
    single<UsbRuntime> { PhaseUsbRuntime(get<InstalledProducts>().usbWatchlist, get<AnalyticsManager>(), get<CoroutineScope>()) }
    single<DeviceSources> {
        val usbRuntime = get<UsbRuntime>()
        val families = get<InstalledProducts>().families
        // Only families that registered a device source under their name are included
        val capabilities = families.mapNotNull { getOrNull<ProductDeviceSource>(named(it.name)) }
        // The registry starts as soon as Koin first builds it, and a JVM shutdown hook stops it
        // when the process exits.
        DeviceSources(usbRuntime, capabilities).also {
            it.start()
            Runtime.getRuntime().addShutdownHook(Thread { it.stop() })
        }
    }
}
