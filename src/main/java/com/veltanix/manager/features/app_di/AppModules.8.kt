/*
 * Declares the Koin dependency graph: one module registers the app's view models, and the other
 * builds the device recovery service from the recovery monitors registered for each installed
 * product family. Koin fills constructor parameters by type when an instance is first requested.
 */
package com.veltanix.manager.features.app_di

import com.veltanix.manager.features.app.redux.AppViewModel
import com.veltanix.manager.features.app_update.redux.AppUpdateViewModel
import com.veltanix.manager.features.device_recovery.DeviceRecoveryService
import com.veltanix.manager.features.device_recovery.DeviceRecoveryServiceImpl
import com.veltanix.manager.features.device_recovery.RecoveryMonitor
import com.veltanix.manager.features.phase_connection_product.redux.ConnectionProductViewModel
import com.veltanix.manager.features.phase_monitoring.redux.MonitoringViewModel
import com.veltanix.manager.features.phase_onboarding.redux.OnboardingViewModel
import com.veltanix.manager.features.user_choose_dj_name.redux.ChooseDJNameViewModel
import com.veltanix.manager.features.user_confirm_email.redux.ConfirmEmailViewModel
import com.veltanix.manager.features.user_forgot_password.redux.ForgotPasswordViewModel
import com.veltanix.manager.features.user_my_account.redux.MyAccountViewModel
import com.veltanix.manager.features.user_sign_in.redux.SignInViewModel
import com.veltanix.manager.features.user_sign_up.redux.SignUpViewModel
import com.veltanix.manager.product.InstalledProducts
import com.veltanix.manager.product.ProductCapability
import com.veltanix.manager.product.ProductFamily
import org.koin.core.module.dsl.singleOf
import org.koin.core.module.dsl.viewModel
import org.koin.core.module.dsl.viewModelOf
import org.koin.core.qualifier.named
import org.koin.dsl.module

val viewModelModule = module {
    // App & App Update
    singleOf(::AppUpdateViewModel)
    singleOf(::AppViewModel)
    // Unlike the two singletons above, these get a fresh instance per view model owner, so their
    // state is not shared between screens.
    viewModelOf(::ConnectionProductViewModel)
    viewModelOf(::ChooseDJNameViewModel)
    viewModelOf(::ConfirmEmailViewModel)
    viewModelOf(::ForgotPasswordViewModel)
    viewModelOf(::MyAccountViewModel)
    // Each get() is resolved by the type of its constructor parameter.
    viewModel {
        SignInViewModel(
            get(), get(), get(), get(), get(), get(), get()
        )
    }
    viewModelOf(::SignUpViewModel)
    viewModelOf(::MonitoringViewModel)
    viewModelOf(::OnboardingViewModel)
}

val routingModule = module {
    // Collects the recovery monitor registered under each installed product family's name
    single<DeviceRecoveryService> {
        // getOrNull yields null for families without a monitor, and mapNotNull drops them, so two
        // families with one registered monitor give a one-element list.
        val monitors: List<ProductCapability> = get<InstalledProducts>().families.mapNotNull { family: ProductFamily ->
            getOrNull<RecoveryMonitor>(named(family.name))
        }
        // Created once, on first request; the list is not rebuilt later.
        DeviceRecoveryServiceImpl(monitors)
    }
}
