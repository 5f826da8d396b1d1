/*
 * Drives the My Account screen as a Redux-style view model. Actions are reduced into a
 * MyAccountState that holds an editable draft of the account and device list beside a baseline
 * copy. Edit actions change only the draft. Request actions such as SaveAccountChanges pass
 * through unchanged so the two middlewares can act on them. Enhancers are built from the user
 * service and the products service. Saving or discarding brings the draft and baseline back into
 * line.
 */
package com.veltanix.manager.features.user_my_account.redux

import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.app_navigation.routing.AutoRoutingCoordinator
import com.veltanix.manager.features.phase_device_name.PhaseDeviceNameService
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.phase_selection.deviceNameMaxLength
import com.veltanix.manager.features.server_link.LinkService
import com.veltanix.manager.features.server_product_registered.RegisteredProductService
import com.veltanix.manager.features.user.UserRepository
import com.veltanix.manager.features.user.UserService
import com.veltanix.manager.features.user_identity.UserIdentityService
import com.veltanix.manager.features.user_my_account.MyAccountProductsService
import com.veltanix.manager.features.user_my_account.MyAccountService
import com.veltanix.manager.features.user_my_account.redux.MyAccountAction.*
import com.veltanix.manager.features.user_my_account.redux.MyAccountState.ProfilePictureOperation.*
import com.veltanix.manager.takeMax
import com.veltanix.manager.utils.ReduxViewModel
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope
import java.util.UUID

/**
 * The initial state is built once, at construction, from the signed-in user and the products
 * service's last loaded result, so devices and licences are null if nothing has loaded yet. The
 * positional arguments fill, in order, the draft and baseline account, the draft and baseline
 * devices, the licences, a null for the next field, no picture operation, and not saving.
 */
class MyAccountViewModel(
    userService: UserService,
    httpClient: HttpClient,
    analyticsManager: AnalyticsManager,
    autoRoutingCoordinator: AutoRoutingCoordinator,
    linkService: LinkService,
    myAccountService: MyAccountService,
    navigator: Navigator,
    userIdentityService: UserIdentityService,
    userRepository: UserRepository,
    registeredProductService: RegisteredProductService,
    phaseSelectionService: PhaseSelectionService,
    phaseDeviceNameService: PhaseDeviceNameService,
    myAccountProductsService: MyAccountProductsService,
    externalScope: CoroutineScope,
) : ReduxViewModel<MyAccountState, MyAccountAction, MyAccountSideEffect>(
    initialState = captureInitialAccount(userService).let { account ->
        val lastLoaded = myAccountProductsService.lastLoaded
        // Draft and baseline start out identical
        MyAccountState(
            account,
            account,
            lastLoaded?.devices,
            lastLoaded?.devices,
            lastLoaded?.softwareLicences,
            null,
            None,
            false,
        )
    },
    middlewares = { scope ->
        listOf(
            MyAccountAnalyticsMiddleware(externalScope, analyticsManager),
            MyAccountMiddleware(
                scope,
                externalScope,
                linkService,
                myAccountService,
                myAccountProductsService,
                navigator,
                userIdentityService,
                userRepository,
                userService,
                registeredProductService,
                phaseSelectionService,
                httpClient,
                phaseDeviceNameService,
                analyticsManager,
                autoRoutingCoordinator,
            )
        )
    },
    enhancers = listOf(
        MyAccountUserEnhancer(userService),
        MyAccountDeviceEnhancer(myAccountProductsService),
    )
) {
    // Each branch returns either a new copy of currentState or currentState itself. The seven
    // request actions return it unchanged because their work happens outside the reducer. The when
    // has no else branch, so it covers every MyAccountAction, and adding an action needs a new
    // branch here.
    override fun reduce(action: MyAccountAction): MyAccountState =
        when (action) {
            is SetDevices -> currentState.withRefreshedDevices(action.newValue)
            is SetConnectedDevices -> currentState.withConnectedDevices(action.newValue)
            is SetProductsUnavailable -> currentState.withProductsUnavailable(action.devices, action.cause)
            // Unsaved edits in the draft are kept when a new baseline arrives
            is SetBaselineAccount -> currentState.copy(
                draftAccount = if (currentState.hasAccountChanges) currentState.draftAccount else action.newValue,
                baselineAccount = action.newValue,
            )
            is SetSoftwareLicences -> currentState.copy(
                softwareLicences = action.newValue,
            )

            is SetFirstName -> currentState.copy(
                draftAccount = currentState.draftAccount.copy(
                    firstName = action.newValue
                )
            )

            is SetLastName -> currentState.copy(
                draftAccount = currentState.draftAccount.copy(
                    lastName = action.newValue
                )
            )

            is SetDjName -> currentState.copy(
                draftAccount = currentState.draftAccount.copy(
                    djName = action.newValue
                )
            )

            is SetISOCountry -> currentState.copy(
                draftAccount = currentState.draftAccount.copy(
                    isoCountry = action.newValue
                )
            )

            is SetProfilePictureToUpload -> reduceSetProfileToUploadAction(
                currentState,
                action
            )

            is GoBack,
            is SaveAccountChanges,
            is RequestEditPassword,
            is RequestEditEmail,
            is RequestDeviceLinking,
            is RequestDeviceUnlinking,
            is RequestAccountSignOut -> currentState

            is SetProductName -> currentState.copy(
                draftDevices = currentState.draftDevices?.map { product ->
                    if (product.serialNumber != action.deviceSerialNumber) {
                        product
                    } else {
                        // Only the draft device whose serial number matches is renamed, and every
                        // other device is returned as it is. The new name passes through takeMax
                        // with the deviceNameMaxLength of that device's family.
                        product.copy(
                            productName = action.newValue.takeMax(product.family.deviceNameMaxLength())
                        )
                    }
                }
            )

            is LinkDevice -> currentState.withDeviceLinked(action.deviceSerialNumber, true)
            is UnlinkDevice -> currentState.withDeviceLinked(action.deviceSerialNumber, false)
            is SetSaving -> currentState.copy(isLoading = action.isSaving)
            is AccountSaved -> currentState.copy(
                draftAccount = action.account,
                baselineAccount = action.account,
                draftDevices = action.devices ?: currentState.draftDevices,
                baselineDevices = action.devices ?: currentState.baselineDevices,
                profilePictureOperation = None,
                isLoading = false
            )

            is DiscardAccountChanges -> currentState.copy(
                draftAccount = currentState.baselineAccount,
                draftDevices = currentState.baselineDevices,
                profilePictureOperation = None,
                isLoading = false
            )
        }

    // Sets isLinked only on the matching draft device and leaves the baseline untouched, so the
    // draft differs from it until the change is saved or discarded. A null device list stays null,
    // and an unknown serial number changes nothing.
    private fun MyAccountState.withDeviceLinked(serialNumber: String, isLinked: Boolean) = copy(
        draftDevices = draftDevices?.map {
            if (it.serialNumber == serialNumber) it.copy(isLinked = isLinked) else it
        }
    )

    // Decides which picture operation follows a picture choice. A non-null picture always replaces
    // any pending operation with an Upload of that picture.
    private fun reduceSetProfileToUploadAction(
        state: MyAccountState,
        action: SetProfilePictureToUpload
    ): MyAccountState {
        if (action.newValue != null) {
            return state.copy(
                profilePictureOperation = Upload(action.newValue)
            )
        } else {
            // Clearing the picture keeps a pending Delete. Otherwise it becomes Delete only when
            // the draft account still has a profilePictureUrl to remove. For example, with a url
            // set and an Upload pending, clearing gives Delete. With no url, clearing gives None,
            // which drops the pending upload.
            return when (state.profilePictureOperation) {
                Delete -> state
                None, is Upload -> {
                    if (state.draftAccount.profilePictureUrl != null) {
                        state.copy(
                            profilePictureOperation = Delete
                        )
                    } else {
                        state.copy(
                            profilePictureOperation = None
                        )
                    }
                }
            }
        }
    }
}

// Without a signed-in user, an empty account with a random id is used
private fun captureInitialAccount(userService: UserService): MyAccountState.Account {
    // The user service's current value is read only at this moment. Missing name, email and
    // country fields become empty strings, while pictureUrl stays nullable.
    val user = userService.currentUser.value
    return if (user != null) {
        MyAccountState.Account(
            user.userId,
            user.firstName ?: "",
            user.lastName ?: "",
            user.djName ?: "",
            user.email ?: "",
            user.isoCountry ?: "",
            user.pictureUrl,
        )
    } else {
        MyAccountState.Account(UUID.randomUUID(), "", "", "", "", "", null)
    }
}
