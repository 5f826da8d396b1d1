/*
 * Declares the Koin dependency-injection modules: one registers the repositories and the product
 * store as app-wide singletons, and the other builds the sign-in view model. Each get() is
 * resolved from the container, so the DAOs, the Json instance and the services must be registered
 * by other modules, or lookup fails when the instance is first requested.
 */
package com.veltanix.manager.features.app_di

import com.veltanix.manager.features.analytics.EventRepository
import com.veltanix.manager.features.analytics.EventRepositoryImpl
import com.veltanix.manager.features.app_dev.AppUpdatePersistenceRepository
import com.veltanix.manager.features.app_dev.AppUpdatePersistenceRepositoryImpl
import com.veltanix.manager.features.app_navigation.SnackbarRouteMessage
import com.veltanix.manager.features.app_update.AppInfoRepository
import com.veltanix.manager.features.app_update.AppInfoRepositoryImpl
import com.veltanix.manager.features.product_store.ProductStores
import com.veltanix.manager.features.user.UserRepository
import com.veltanix.manager.features.user.UserRepositoryImpl
import com.veltanix.manager.features.user_sign_in.redux.SignInViewModel
import com.veltanix.manager.utils.FileLocations
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

val repositoryModule = module {
    single<AppInfoRepository> {
        AppInfoRepositoryImpl(
            appPrefDao = get(),
        )
    }
    single<EventRepository> {
        EventRepositoryImpl(
            dao = get(),
        )
    }
    single<AppUpdatePersistenceRepository> {
        AppUpdatePersistenceRepositoryImpl(json = get())
    }
    // The profile folder is resolved when this singleton is first created, not when the module
    // loads.
    single<UserRepository> {
        UserRepositoryImpl(
            userDao = get(),
            userPrefDao = get(),
            productProfileRootPathTemp = FileLocations.userProfileFolder().toFile(),
        )
    }
    // This is registered under its concrete type, so callers inject ProductStores itself rather
    // than an interface.
    single {
        ProductStores(
            productStoreDao = get(),
            json = get(),
        )
    }
}

/**
 * Callers must pass both values through parametersOf in this order, because the destructured
 * lambda reads them by position.
 */
val viewModelModule = module {
    // Parameters: the route message to show, then the success message id
    viewModel { (msg:SnackbarRouteMessage, successMsg: String) ->
        SignInViewModel(
            navigator = get(),
            userIdentityService = get(),
            userService = get(),
            analyticsManager = get(),
            client = get(),
            scope = get(),
            userRepository = get(),
            localization = get(),
            routeMessage = msg,
            successIdMessage = successMsg,
        )
    }
}
