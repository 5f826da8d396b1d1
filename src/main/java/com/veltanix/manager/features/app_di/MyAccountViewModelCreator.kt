/*
 * Builds the my-account screen's view model by pulling each of its fourteen collaborators out of a
 * Koin scope by type and passing them in order to its constructor. The creator holds no state of
 * its own, so one instance can serve every request for this view model.
 */
package com.veltanix.manager.features.app_di

import androidx.lifecycle.ViewModel
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.app_navigation.routing.AutoRoutingCoordinator
import com.veltanix.manager.features.phase_device_name.PhaseDeviceNameService
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.server_link.LinkService
import com.veltanix.manager.features.server_product_registered.RegisteredProductService
import com.veltanix.manager.features.user.UserRepository
import com.veltanix.manager.features.user.UserService
import com.veltanix.manager.features.user_identity.UserIdentityService
import com.veltanix.manager.features.user_my_account.MyAccountProductsService
import com.veltanix.manager.features.user_my_account.MyAccountService
import com.veltanix.manager.features.user_my_account.redux.MyAccountViewModel
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The Function2 shape of Scope and ParametersHolder to ViewModel matches Koin's definition
 * signature, so an instance can stand where a definition lambda is expected.
 */
class MyAccountViewModelCreator : Function2<Scope, ParametersHolder, ViewModel> {
  /**
   * The parameters holder is never read; every dependency comes from the scope, so values passed
   * at the injection site have no effect here.
   */
  override fun invoke(scope: Scope, it: ParametersHolder): ViewModel {
    return MyAccountViewModel(
        scope.get<UserService>(),
        scope.get<HttpClient>(),
        scope.get<AnalyticsManager>(),
        scope.get<AutoRoutingCoordinator>(),
        scope.get<LinkService>(),
        scope.get<MyAccountService>(),
        scope.get<Navigator>(),
        scope.get<UserIdentityService>(),
        scope.get<UserRepository>(),
        scope.get<RegisteredProductService>(),
        scope.get<PhaseSelectionService>(),
        scope.get<PhaseDeviceNameService>(),
        scope.get<MyAccountProductsService>(),
        scope.get<CoroutineScope>()
    )
  }
}
