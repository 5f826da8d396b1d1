/*
 * Handles the My Account panel's actions before they reach the reducer: linking and unlinking
 * devices, changing the password and email, signing out, going back and saving the account, with
 * every other action passed on unchanged through context.next. The confirm flows first emit a
 * dialog side effect, and that dialog's confirm callback later starts the real work on
 * coroutineScope, so nothing reaches the server until the user confirms. Link and unlink change
 * local state first through next and revert it if the request fails. The password and email
 * changes check the password by signing in and then clear the HTTP client's bearer tokens.
 * Sign-out, the forced redirect and the save run on externalScope.
 */
/*
 * Runs two account flows for the account screen, unlinking a device and changing the password, and
 * reports every outcome as side effects through the middleware context. Unlinking finds the
 * product's single user link, deletes it, resets the names to the family display name, refreshes
 * selection and product data, then emits success. A failed lookup or deletion goes through
 * handleFailure instead. The password flow shows a blocking loading dialog, calls the service,
 * refreshes identity, and then emits a success, relogin, retry or error dialog.
 */
package com.veltanix.manager.features.user_my_account.redux

import com.veltanix.logger.Logger
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.analytics.resultWithAnalytics
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.app_navigation.SignInScreenRouteKey
import com.veltanix.manager.features.app_navigation.SnackbarRouteMessage
import com.veltanix.manager.features.app_navigation.SnackbarRouteMessageType
import com.veltanix.manager.features.app_navigation.routing.AutoRoutingCoordinator
import com.veltanix.manager.features.phase_device_name.PhaseDeviceNameService
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.server_http_client.ClientException
import com.veltanix.manager.features.server_http_client.clearBearerTokens
import com.veltanix.manager.features.server_http_client.toHttpErrorStringResource
import com.veltanix.manager.features.server_link.LinkService
import com.veltanix.manager.features.server_link.linkProductToUser
import com.veltanix.manager.features.server_link.unlinkProduct
import com.veltanix.manager.features.server_product_registered.RegisteredProductService
import com.veltanix.manager.features.user.UserProfile
import com.veltanix.manager.features.user.UserRepository
import com.veltanix.manager.features.user.UserService
import com.veltanix.manager.features.user_identity.UserIdentityService
import com.veltanix.manager.features.user_identity.email
import com.veltanix.manager.features.user_my_account.MyAccountProductsService
import com.veltanix.manager.features.user_my_account.MyAccountService
import com.veltanix.manager.ui_components.dialogBox.DialogBoxStateItem
import com.veltanix.manager.ui_components.dialogBox.EditEmailError
import com.veltanix.manager.utils.Middleware
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.accounts_sign_change_password_confirm_current_failed
import com.veltanix.phase_manager.resources.cancel
import com.veltanix.phase_manager.resources.dialog_unlink_description
import com.veltanix.phase_manager.resources.link
import com.veltanix.phase_manager.resources.modal_edit_email_error
import com.veltanix.phase_manager.resources.modal_edit_email_unverified
import com.veltanix.phase_manager.resources.modal_link_product_title
import com.veltanix.phase_manager.resources.modal_link_unlink_product_title
import com.veltanix.phase_manager.resources.unlink
import io.github.vinceglb.filekit.path
import io.ktor.client.HttpClient
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.getString
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.ui_components.dialogBox.DialogBoxLoadingType
import com.veltanix.phase_manager.resources.modal_loading_title
import com.veltanix.phase_manager.resources.modal_password_change_relogin
import com.veltanix.phase_manager.resources.modal_password_change_success
import com.veltanix.phase_manager.resources.update_modal_error_title
import com.veltanix.manager.features.app_navigation.ConnectionProductScreenRouteKey
import com.veltanix.manager.features.app_navigation.TopRouteKey
import com.veltanix.manager.features.phase_selection.deviceNameMaxLength
import com.veltanix.manager.features.user.UserEntity
import com.veltanix.manager.takeMax

/**
 * Each handler does one of three things: it emits a side effect, forwards a derived action with
 * context.next, or launches work that reports back later through the context it captured. The only
 * state the class holds is the product type read at construction, so the results of launched
 * coroutines travel only through those captured contexts.
 */
class MyAccountMiddleware(
    private val coroutineScope: CoroutineScope,
    private val externalScope: CoroutineScope,
    private val linkService: LinkService,
    internal val myAccountService: MyAccountService,
    private val myAccountProductsService: MyAccountProductsService,
    private val navigator: Navigator,
    private val userIdentityService: UserIdentityService,
    private val userRepository: UserRepository,
    private val userService: UserService,
    private val registeredProductService: RegisteredProductService,
    private val phaseSelectionService: PhaseSelectionService,
    private val httpClient: HttpClient,
    private val phaseDeviceNameService: PhaseDeviceNameService,
    internal val analyticsManager: AnalyticsManager,
    private val autoRoutingCoordinator: AutoRoutingCoordinator,
) : Middleware<MyAccountAction, MyAccountSideEffect> {

    /** The product type of the phase selected when this screen was opened. Compared on "Back" to
     * spot a product change made in this panel. */
    private val productTypeAtOpen = phaseSelectionService.selectedEntry.value?.productType

    /**
     * The actions matched here are consumed, and the action itself is never forwarded. Handlers
     * may still dispatch other actions, such as SetSaving, LinkDevice or AccountSaved. Any
     * unmatched action is forwarded as is with context.next.
     */
    override fun onDispatched(
        context: Middleware.Context<MyAccountAction, MyAccountSideEffect>,
        action: MyAccountAction
    ) {
        when (action) {
            is MyAccountAction.SaveAccountChanges -> handleSaveAccountChangesAction(context, action)
            is MyAccountAction.RequestDeviceUnlinking -> handleRequestDeviceUnlinkingAction(context, action)
            is MyAccountAction.RequestDeviceLinking -> handleRequestDeviceLinkingAction(context, action)
            // These four actions are singletons, so they are matched by equality rather than by
            // type. The two edit handlers need the context only to emit their dialogs.
            MyAccountAction.RequestAccountSignOut -> handleRequestAccountSignOutAction()
            MyAccountAction.GoBack -> handleGoBackAction()
            MyAccountAction.RequestEditPassword -> handleRequestEditPasswordAction(context)
            MyAccountAction.RequestEditEmail -> handleRequestEditEmailAction(context)
            else -> context.next(action)
        }
    }

    /**
     * Leaves the panel, jumping to another route instead of popping back when the selected product
     * type differs from the one captured at open.
     */
    private fun handleGoBackAction() {
        val destination = connectionRouteForProductChange(
            productTypeAtOpen = productTypeAtOpen,
            currentProductType = phaseSelectionService.selectedEntry.value?.productType,
        )
        // A non-null destination replaces the plain back navigation with a goTo that clears
        // history; null keeps the usual goBack.
        if (destination != null) navigator.goTo(destination, clearHistory = true) else navigator.goBack()
    }

    // ---------- Unlink device

    /**
     * Asks the user to confirm unlinking [device]; the unlink itself runs once they confirm.
     */
    private fun handleRequestDeviceUnlinkingAction(
        context: Middleware.Context<MyAccountAction, MyAccountSideEffect>,
        action: MyAccountAction.RequestDeviceUnlinking
    ) {
        // The onConfirm closure captures this context and action.device, so the unlink runs for
        // the device as it was when the dialog was requested. Dismissing does nothing.
        context.emitSideEffect(
            MyAccountSideEffect.ShowDeviceUnlinkingDialogBox(
                stateItem = DialogBoxStateItem.Default(
                    title = Res.string.modal_link_unlink_product_title,
                    description = Res.string.dialog_unlink_description,
                    subtitleArgs = arrayOf<Any>(
                        action.device.productName,
                        action.device.serialNumber,
                    ),
                    onDismissResourceId = Res.string.cancel,
                    onDismiss = {},
                    onClickResourceId = Res.string.unlink,
                    onClick = {
                        doUnlinkDevice(
                            context = context,
                            device = action.device,
                        )
                    },
                ),
            )
        )
    }

    /** Runs the unlink of [device], confirmed by the dialog opened in [handleRequestDeviceUnlinkingAction]. */
    private fun doUnlinkDevice(
        context: Middleware.Context<MyAccountAction, MyAccountSideEffect>,
        device: MyAccountState.Device
    ) {
        // Only registered devices carry a productId; nothing to unlink server-side otherwise.
        val productId = device.productId ?: return

        // Locally unlink the device (instant UI feedback)
        context.next(MyAccountAction.UnlinkDevice(device.serialNumber))

        // The coroutine starts after the local UnlinkDevice, so the UI already shows the device as
        // unlinked while the request is in flight.
        coroutineScope.launch {
            // On failure, the failure side effect is emitted first and then LinkDevice rolls the
            // local state back. On success, the registered list is reloaded from the server rather
            // than kept from the local change.
            linkService.unlinkProduct(productId)
                .onFailure { throwable ->
                    Logger.error("Error while unlinking device", throwable)
                    context.emitSideEffect(MyAccountSideEffect.UnLinkRequestFailed(throwable))

                    // Locally link the device again
                    context.next(MyAccountAction.LinkDevice(device.serialNumber))
                }
                .onSuccess {
                    // Refresh runs only on success; after a failure, the local rollback is the
                    // only correction.
                    myAccountProductsService.refresh()
                }
        }
    }

    /**
     * Failures return early from inside the inline let lambdas, so no name reset, refresh or
     * success side effect follows a failed lookup or deletion.
     */
    private suspend fun doUnlinkDevice(
        device: MyAccountState.Device,
        productId: String,
        context: Middleware.Context<MyAccountAction, MyAccountSideEffect>,
    ) {
        // Null for an UNKNOWN family, which skips the rename step below.
        val customName = if (device.family != ProductFamily.UNKNOWN) {
            device.family.displayName
        } else null
        // mapCatching turns a missing "User" key, an empty list or more than one link into a
        // failure. For example, two user links make singleOrNull return null, so the exception is
        // thrown and captured in the Result.
        linkService.getLinks(productId, "Product").mapCatching { alarmTypeLinks ->
            alarmTypeLinks["User"]?.singleOrNull() ?: throw IllegalStateException("No user link found")
        }.let { linkResult ->
            linkResult.exceptionOrNull()?.let { ex ->
                handleFailure(context, device, ex)
                // Non-local return out of doUnlinkDevice, after handleFailure has already emitted
                // the failure.
                return
            }
            // Past the early return this is the non-null link, so the deletion chain always runs.
            linkResult.getOrNull()
        }?.let { link ->
            linkService.deleteLink(link.linkId).resultWithAnalytics(analyticsManager, "account_device_unlink", true)

        }?.exceptionOrNull()?.let { ex ->
            handleFailure(context, device, ex)
            // A failed deletion stops here with the link left in place and nothing refreshed.
            return
        }

        // Reset the product and connected device name to the family's display name
        customName?.let { customName ->
            registeredProductService.updateProduct(productId) { name = customName }.onFailure { ex ->
                Logger.error("Error resetting the name of product $productId", ex)
            }
            // Failures in either rename are only logged and never block the refreshes or the
            // success side effect.
            phaseDeviceNameService.setConnectedDeviceName(
                serialNumber = device.serialNumber,
                name = customName
            ).onFailure { ex ->
                Logger.error("Error updating connected device name ${device.serialNumber}", ex)
            }
        }

        // Both refreshes run only after the deletion and any renames have finished.
        phaseSelectionService.refreshSelection()
        myAccountProductsService.refresh()

        context.emitSideEffect(MyAccountSideEffect.UnLinkRequestSucceeded)
    }

    private fun handleFailure(
        context: Middleware.Context<MyAccountAction, MyAccountSideEffect>,
        device: MyAccountState.Device,
        ex: Throwable,
    ) {
        Logger.error("Error while unlinking device", ex)
        // A LinkDevice action for the same serial number goes down the chain before the failure
        // side effect is emitted.
        context.next(MyAccountAction.LinkDevice(device.serialNumber))
        context.emitSideEffect(MyAccountSideEffect.UnLinkRequestFailed(ex))
    }

    // ---------- Link device

    /**
     * Asks the user to confirm linking [device]; the link itself runs once they confirm.
     */
    private fun handleRequestDeviceLinkingAction(
        context: Middleware.Context<MyAccountAction, MyAccountSideEffect>,
        action: MyAccountAction.RequestDeviceLinking
    ) {
        // Built like the unlink dialog, with the product name and serial number as description
        // arguments and link labels. Confirming calls doLinkDevice with the captured device, and
        // dismissing does nothing.
        context.emitSideEffect(
            MyAccountSideEffect.ShowDeviceLinkingDialogBox(
                stateItem = DialogBoxStateItem.Default(
                    title = Res.string.modal_link_product_title,
                    description = Res.string.dialog_unlink_description,
                    subtitleArgs = arrayOf<Any>(
                        action.device.productName,
                        action.device.serialNumber,
                    ),
                    onDismissResourceId = Res.string.cancel,
                    onDismiss = {},
                    onClickResourceId = Res.string.link,
                    onClick = {
                        doLinkDevice(context = context, device = action.device)
                    },
                ),
            )
        )
    }

    /** Runs the link of [device], confirmed by the dialog opened in [handleRequestDeviceLinkingAction]. */
    private fun doLinkDevice(
        context: Middleware.Context<MyAccountAction, MyAccountSideEffect>,
        device: MyAccountState.Device
    ) {
        // Only registered devices carry a productId; nothing to link server-side otherwise.
        val productId = device.productId ?: return

        // Locally link the device (instant UI feedback)
        context.next(MyAccountAction.LinkDevice(device.serialNumber))

        // Runs after the local LinkDevice has already marked the device as linked.
        coroutineScope.launch {
            // With no current user id, the coroutine ends here: it emits no side effect and leaves
            // the local link as set.
            val userId = userService.currentUser.value?.userId ?: return@launch
            // The link result passes through resultWithAnalytics under the event name
            // account_device_link and is then folded. On failure, UnlinkDevice undoes the local
            // change.
            linkService.linkProductToUser(productId, userId)
                .resultWithAnalytics(analyticsManager, eventType = "account_device_link", errorsOnly = true)
                .fold(
                    onSuccess = {
                        // Refresh the account's registered device list.
                        myAccountProductsService.refresh()
                        context.emitSideEffect(MyAccountSideEffect.LinkRequestSucceeded)
                    },
                    onFailure = { throwable ->
                        Logger.error("Error while linking device", throwable)
                        context.emitSideEffect(MyAccountSideEffect.LinkRequestFailed(throwable))

                        // Locally unlink the device
                        context.next(MyAccountAction.UnlinkDevice(device.serialNumber))
                    }
                )
        }
    }

    // ---------- Edit password

    /**
     * Asks for the user's current password plus a new one, then sends both to the server.
     */
    private fun handleRequestEditPasswordAction(
        context: Middleware.Context<MyAccountAction, MyAccountSideEffect>
    ) {
        // Wraps isValidPassword so the dialog receives a plain validity and message pair. The same
        // lambda is reused every time the dialog is shown again.
        val validator: (String) -> Pair<Boolean, String?> = { password ->
            val (isValid, message) = userIdentityService.isValidPassword(password)
            isValid to message
        }
        // Refers to itself so a failed attempt can re-show the same dialog.
        lateinit var editPassword: (String, String) -> Unit
        // This is the confirm callback. It checks currentPassword by signing in, then changes the
        // password, then signs in again with the new one, and each step runs only if the previous
        // one succeeded.
        editPassword = { currentPassword, newPassword ->
            coroutineScope.launch {
                // A failed check re-emits the dialog with this same editPassword as onConfirm, so
                // the user can retry any number of times. EditPasswordFailed is not emitted in
                // this case.
                reauthenticate(currentPassword)
                    .onFailure { throwable ->
                        Logger.error("Error while confirming the password", throwable)
                        // A wrong current password: re-show the dialog so the user can retry.
                        context.emitSideEffect(
                            MyAccountSideEffect.ShowEditPasswordDialogBox(
                                stateItem = DialogBoxStateItem.EditPassword(
                                    isNewPasswordValid = validator,
                                    onClick = { current, new -> editPassword(current, new.orEmpty()) },
                                ),
                            )
                        )
                    }
                    .onSuccess {
                        // The product refresh is launched in its own coroutine, so
                        // EditPasswordSucceeded is emitted without waiting for it. A server
                        // failure here only emits EditPasswordFailed and leaves the session as it
                        // is.
                        myAccountService.editPassword(currentPassword, newPassword)
                            .fold(
                                // The password just changed server-side: sign in again with it.
                                // A failure there means re-authenticating, so redirect to sign in.
                                onSuccess = {
                                    refreshIdentityAfterPasswordChange(newPassword).fold(
                                        onSuccess = {
                                            coroutineScope.launch { myAccountProductsService.refresh() }
                                            context.emitSideEffect(MyAccountSideEffect.EditPasswordSucceeded)
                                        },
                                        onFailure = { throwable ->
                                            Logger.error("Error while re-authenticating after the password change", throwable)
                                            redirectToSignIn(reason = Res.string.accounts_sign_change_password_confirm_current_failed)
                                        },
                                    )
                                },
                                onFailure = { throwable ->
                                    Logger.error("Error while changing password", throwable)
                                    context.emitSideEffect(MyAccountSideEffect.EditPasswordFailed(throwable))
                                },
                            )
                    }
            }
        }
        // First showing of the dialog; nothing is sent until its onConfirm runs editPassword.
        context.emitSideEffect(
            MyAccountSideEffect.ShowEditPasswordDialogBox(
                stateItem = DialogBoxStateItem.EditPassword(
                    isNewPasswordValid = validator,
                    onClick = { current, new -> editPassword(current, new.orEmpty()) },
                ),
            )
        )
    }

    /**
     * Signs in again with the user's new password, storing a fresh identity token.
     */
    private suspend fun refreshIdentityAfterPasswordChange(newPassword: String): Result<Unit> = runCatching {
        // Reads only the stored email, whereas reauthenticate prefers the email decoded from the
        // access token. A null or blank email throws here, and runCatching returns that as the
        // failure.
        val emailAddress = userService.currentUser.value
            ?.email?.takeIf { it.isNotBlank() }
            ?: error("Cannot sign in after password update: no current user email.")

        // getOrThrow turns a failed sign-in into an exception caught by runCatching. The tokens
        // are cleared only after a successful sign-in.
        userIdentityService.signIn(emailAddress, newPassword).getOrThrow()

        // Drop the bearer tokens that are now stale.
        httpClient.clearBearerTokens()
    }

    private suspend fun requestEditPassword(
        context: Middleware.Context<MyAccountAction, MyAccountSideEffect>,
        currentPassword: String,
        newPassword: String,
        isNewPasswordValid: (String) -> Pair<Boolean, String?>,
        editPassword: (String, String) -> Unit,
    ) {
        // The dialog is blocking while the service call runs. Each outcome below then emits
        // another dialog side effect.
        context.emitSideEffect(
            MyAccountSideEffect.ShowLoadingDialogBox(
                stateItem = DialogBoxStateItem.Loading(
                    title = Res.string.modal_loading_title,
                    loadingType = DialogBoxLoadingType.Loading(),
                    isLocked = true,
                )
            )
        )
        myAccountService.editPassword(
            currentPassword = currentPassword,
            newPassword = newPassword
        ).resultWithAnalytics(
            analyticsManager,
            "account_edit_password",
            true,
        ).onSuccess {
            // Identity is refreshed only after the password change succeeded. If the refresh
            // fails, the dialog still uses the Success type because the password did change, and
            // its secondary button redirects to sign-in.
            refreshIdentityAfterPasswordChange(newPassword).onSuccess {
                context.emitSideEffect(
                    MyAccountSideEffect.ShowLoadingDialogBox(
                        stateItem = DialogBoxStateItem.Loading(
                            title = Res.string.modal_password_change_success,
                            loadingType = DialogBoxLoadingType.Success,
                        )
                    )
                )
            }.onFailure { ex ->
                Logger.error("Password changed but signing in again failed", ex)
                context.emitSideEffect(
                    MyAccountSideEffect.ShowLoadingDialogBox(
                        stateItem = DialogBoxStateItem.Loading(
                            title = Res.string.modal_password_change_relogin,
                            loadingType = DialogBoxLoadingType.Success,
                            onActionClick = {
                                redirectToSignIn(Res.string.modal_password_change_relogin)
                            },
                        )
                    )
                )
            }
        }.onFailure { ex ->
            Logger.error("Error while editing password", ex)
            // InvalidPassword reopens the edit-password dialog with the same validator and
            // editPassword callback, so the user can retry. Any other failure shows a generic
            // error dialog.
            if (ex is MyAccountService.MyAccountServiceException.InvalidPassword) {
                context.emitSideEffect(
                    MyAccountSideEffect.ShowEditPasswordDialogBox(
                        stateItem = DialogBoxStateItem.EditPassword(
                            newPassword = newPassword,
                            isNewPasswordValid = isNewPasswordValid,
                            onClick = { oldPw, newPw -> editPassword(oldPw, newPw.orEmpty()) },
                        )
                    )
                )
            } else {
                context.emitSideEffect(
                    MyAccountSideEffect.ShowLoadingDialogBox(
                        stateItem = DialogBoxStateItem.Loading(
                            title = Res.string.update_modal_error_title,
                            loadingType = DialogBoxLoadingType.Error,
                        )
                    )
                )
            }
        }
    }

    // ---------- Edit email

    /**
     * Asks for the user's current password plus a valid new email, then sends both to the server.
     */
    private fun handleRequestEditEmailAction(
        context: Middleware.Context<MyAccountAction, MyAccountSideEffect>
    ) {
        // First showing: the new-email field is empty and there is no error.
        showEditEmailDialog(context)
    }

    /**
     * Emits the edit email dialog with the given field state. [newEmail] is kept so the field is
     * not erased when the dialog is re-shown with an [error].
     */
    internal fun showEditEmailDialog(
        context: Middleware.Context<MyAccountAction, MyAccountSideEffect>,
        newEmail: String = "",
        error: EditEmailError? = null,
    ) {
        // currentEmail falls back to an empty string when no sign-in email is found. The validator
        // keeps only the message from isValidEmail's pair. onConfirm hands the typed email and
        // password to doEditEmail.
        context.emitSideEffect(
            MyAccountSideEffect.ShowEditEmailDialogBox(
                stateItem = DialogBoxStateItem.EditEmail(
                    // Same email as the one used to confirm the password.
                    currentEmail = currentSignInEmail() ?: "",
                    newEmail = newEmail,
                    error = error,
                    emailFormatError = { userIdentityService.isValidEmail(it).second },
                    onClick = { typedEmail, password -> coroutineScope.launch { doEditEmail(context, password, typedEmail) } },
                ),
            )
        )
    }

    /**
     * Maps a failed email-change request to the modal error title.
     */
    internal fun editEmailErrorTitle(e: Throwable): StringResource = when (e) {
        // The email is not verified yet.
        is UserIdentityService.UserIdentityServiceException.UnverifiedEmail,
        is MyAccountService.MyAccountServiceException.EmailUnverified ->
            Res.string.modal_edit_email_unverified

        // Too many requests or no connection: the same titles as other HTTP errors.
        is ClientException.TooManyRequestError,
        is ClientException.ConnectionError ->
            e.toHttpErrorStringResource()

        else -> Res.string.modal_edit_email_error
    }

    /**
     * Checks the current password by signing in with the user's current email.
     */
    internal suspend fun reauthenticate(password: String): Result<Unit> = runCatching {
        // Null here means there is no current user, or both candidate emails are blank. error
        // throws an IllegalStateException, which runCatching returns as the failure.
        val emailAddress = currentSignInEmail()
            ?: error("Cannot confirm the password: no current user email.")

        // A failure here reaches editEmailErrorTitle in the email flow. For example,
        // UnverifiedEmail maps to the unverified title, and any other exception outside the listed
        // types maps to the generic edit-email error.
        userIdentityService.signIn(emailAddress, password).getOrThrow()

        // Drop the bearer tokens that are now stale.
        httpClient.clearBearerTokens()
    }

    /** The account's current sign-in email: the one decoded from the access token if readable,
     * else the stored one; blank values are skipped. */
    private fun currentSignInEmail(): String? {
        // No current user means no email at all, not even the stored one.
        val user = userService.currentUser.value ?: return null
        // email(it) may throw on an unreadable token; runCatching turns that into null, so the
        // stored email is used. Example: if the token decodes to a blank string and the stored
        // email is present, the blank value fails takeIf and the stored email is returned.
        return user.accessToken?.let { runCatching { it.email() }.getOrNull() }?.takeIf { it.isNotBlank() }
            ?: user.email?.takeIf { it.isNotBlank() }
    }

    /**
     * Signs out the panel's own user because its server session ended.
     */
    internal fun redirectToSignIn(reason: StringResource) {
        // The tokens are cleared at once, before the launched routing and identity deletion.
        httpClient.clearBearerTokens()
        // externalScope runs the routing and the identity deletion.
        externalScope.launch {
            // The snackbar rides the route change itself.
            val explanation = SnackbarRouteMessage(
                getString(reason),
                SnackbarRouteMessageType.INFORMATION,
            )
            // getString is a suspend call, so the message is resolved inside the coroutine before
            // the routing call. The message is carried with the route change.
            autoRoutingCoordinator.onSessionExpired(explanation)
            // The identity is deleted after routing. With no current user id, nothing is deleted.
            userService.currentUser.value?.userId?.let { userRepository.deleteUserIdentity(it) }
        }
    }

    // ---------- Sign out

    private fun handleRequestAccountSignOutAction() {
        // Drop the bearer tokens at once, before the identity is deleted.
        httpClient.clearBearerTokens()
        // The identity is deleted before navigating, which is the reverse of the order in
        // redirectToSignIn.
        externalScope.launch {
            userService.currentUser.value?.userId?.let { userRepository.deleteUserIdentity(it) }
            // Navigates to sign-in even when there was no user id to delete.
            navigator.goTo(
                destination = SignInScreenRouteKey(),
                clearHistory = true
            )
        }
    }

    // ---------- Save account

    private fun handleSaveAccountChangesAction(
        context: Middleware.Context<MyAccountAction, MyAccountSideEffect>,
        action: MyAccountAction.SaveAccountChanges
    ) {
        // Show progress during the save.
        context.next(MyAccountAction.SetSaving(isSaving = true))
        // SetSaving(true) is dispatched before the launch so progress shows immediately.
        externalScope.launch {
            // The Result fails only on exceptions from the picture operation or the profile
            // update. Failed renames do not fail it; they come back in failedSerialNumbers. The
            // result passes through resultWithAnalytics under the event name
            // account_profile_update.
            saveAccountChanges(action)
                .resultWithAnalytics(analyticsManager, eventType = "account_profile_update", errorsOnly = true)
                .onFailure { throwable ->
                    Logger.error("Error while saving account changes", throwable)
                    // Only this failure path dispatches SetSaving(false); the success path
                    // dispatches AccountSaved instead.
                    context.next(MyAccountAction.SetSaving(isSaving = false))
                    context.emitSideEffect(MyAccountSideEffect.SaveAccountChangeFailed(throwable))
                }
                .onSuccess { saved ->
                    // Commit the saved account (renamed devices only).
                    context.next(
                        MyAccountAction.AccountSaved(
                            account = action.account.trimmed().copy(
                                profilePictureUrl = saved.profile.pictureUrl,
                            ),
                            devices = action.committedDevices(saved.failedSerialNumbers),
                        )
                    )
                    // AccountSaved is dispatched even when some renames failed, so the profile and
                    // the successful renames are kept. The failures are then reported as a save
                    // failure.
                    if (saved.failedSerialNumbers.isEmpty()) {
                        context.emitSideEffect(MyAccountSideEffect.SaveAccountSucceeded)
                    } else {
                        // The message names the failed set; for example, serials A1 and B2 give
                        // "Could not rename [A1, B2]".
                        val error = IllegalStateException(
                            "Could not rename ${saved.failedSerialNumbers}"
                        )
                        context.emitSideEffect(MyAccountSideEffect.SaveAccountChangeFailed(error))
                    }
                }
        }
    }

    /**
     * Saves in a fixed order: picture operation, profile text, device renames, then refreshes. Any
     * exception before the renames aborts the whole save, and rename failures are collected
     * instead of thrown.
     */
    private suspend fun saveAccountChanges(action: MyAccountAction.SaveAccountChanges): Result<SavedAccount> = runCatching {
        // Trim the texts once here, and send the trimmed account to the server too.
        val account = action.account.trimmed()
        // Built from the trimmed account; it is returned unchanged when there is neither a picture
        // operation nor a text change.
        val initialProfile = UserProfile(
            account.userId,
            account.email,
            account.djName,
            account.firstName,
            account.lastName,
            account.isoCountry,
            account.profilePictureUrl,
        )
        // The picture operation runs first, so the profile sent afterwards already carries the new
        // pictureUrl.
        val pictureProfile = when (val operation = action.profilePictureOperation) {
            MyAccountState.ProfilePictureOperation.None -> initialProfile
            // pictureUrl becomes null only after the server delete succeeds. If the delete fails,
            // getOrThrow aborts the save before any text or device change.
            MyAccountState.ProfilePictureOperation.Delete -> userService.deleteProfilePicture()
                .map { initialProfile.copy(pictureUrl = null) }
                .getOrThrow()

            is MyAccountState.ProfilePictureOperation.Upload -> userService
                .uploadProfilePicture(file = File(operation.file.path))
                .map { initialProfile.copy(pictureUrl = it.toString()) }
                .getOrThrow()
        }
        // The text profile is independent of the devices: an unchanged one is not sent.
        val profile = if (account.hasProfileTextChanges(userService.currentUser.value)) {
            // The server's returned profile becomes the saved profile, and its pictureUrl feeds
            // AccountSaved. A failure is logged, rethrown by getOrThrow, and skips the device
            // renames.
            userService.updateCurrentUser(pictureProfile)
                .onFailure { throwable ->
                    Logger.error("Error while saving the account profile", throwable)
                }
                .getOrThrow()
        } else {
            // With no text change, the picture-adjusted profile is used without another request.
            pictureProfile
        }
        // Every device in this list gets a rename attempt, even after an earlier one fails.
        val devicesToSave = action.devicesToSave()
        // Renaming the device product and the connected device name. One failure does not
        // abort the others; the failed serial numbers come back to the caller.
        val failedRenames = devicesToSave
            .filterNot { renameDevice(device = it) }
            .map { it.serialNumber }
            .toSet()
        // The refresh runs whenever at least one rename was attempted, whether or not it
        // succeeded.
        if (devicesToSave.isNotEmpty()) {
            // Refresh the selection and the registered device list after a rename.
            phaseSelectionService.refreshSelection()
            myAccountProductsService.refresh()
        }
        // Its profile supplies the pictureUrl stored by AccountSaved, and failedSerialNumbers
        // decides between the success and failure side effects.
        SavedAccount(
            profile = profile,
            failedSerialNumbers = failedRenames,
        )
    }

    /**
     * Renames [device]'s product and its connected device name. `false` if either leg failed
     * — the caller decides whether and how to surface that.
     */
    private suspend fun renameDevice(device: MyAccountState.Device): Boolean {
        // Only registered devices carry a productId; nothing to rename otherwise.
        val productId = device.productId ?: return false
        // The same trimmed name is used for both the product and the connected device. A device
        // without a productId returns false above, so it lands in failedSerialNumbers.
        val name = device.productName.trim()

        // Records the outcome of the product update. Because && short-circuits, a failed product
        // update skips the connected-device rename.
        var renamed = true
        // The lambda sets the name on the builder that updateProduct passes as its receiver.
        registeredProductService.updateProduct(productId) {
            this.name = name
        }
            .onFailure { throwable ->
                renamed = false
                // Only logged here; the false result is what reports the failure to the caller.
                Logger.error("Error updating device $productId", throwable)
            }

        // Also rename the connected device.
        return renamed && phaseDeviceNameService.setConnectedDeviceName(
            serialNumber = device.serialNumber,
            name = name,
        ).onFailure { throwable ->
            Logger.error("Error updating connected device name ${device.serialNumber}", throwable)
        }.isSuccess
    }

}

/*
 * Works out which devices need a rename request, which names stand after some renames fail,
 * whether profile text differs from the stored user, and whether a product change calls for the
 * connection screen. Device paths match submitted devices to baselineDevices by serial number and
 * finish with trimmed, family-limited names.
 */

internal fun MyAccountAction.SaveAccountChanges.committedDevices(
    failedSerialNumbers: Set<String>,
): List<MyAccountState.Device>? {
    // No submitted list gives null; failed devices revert to their baseline name, or keep their
    // own if the baseline lacks that serial number.
    val submitted = devices ?: return null
    val baselineNameBySerialNumber = (baselineDevices ?: emptyList()).associate { device ->
        device.serialNumber to device.productName
    }

    return submitted
        .map { submittedDevice ->
            if (submittedDevice.serialNumber in failedSerialNumbers) {
                submittedDevice.copy(
                    productName = baselineNameBySerialNumber[submittedDevice.serialNumber] ?: submittedDevice.productName,
                )
            } else {
                submittedDevice
            }
        }
        .withLimitedProductNames()
}

internal fun MyAccountState.Account.hasProfileTextChanges(
    currentUser: UserEntity?,
): Boolean {
    // A missing user counts as changed; null user fields compare as empty strings.
    val user = currentUser ?: return true
    return firstName != (user.firstName ?: "") ||
        lastName != (user.lastName ?: "") ||
        djName != (user.djName ?: "") ||
        isoCountry != (user.isoCountry ?: "")
}

internal fun MyAccountAction.SaveAccountChanges.devicesToSave(): List<MyAccountState.Device> {
    val submittedDevices = devices ?: emptyList()
    val loadedDevicesWithNameEdits = submittedDevices
        .filter { device -> device.isNameEditable && !device.productId.isNullOrBlank() }
    // Without a baseline, every editable device with a non-blank productId is saved.
    val baseline = baselineDevices ?: return loadedDevicesWithNameEdits

    val baselineNameBySerialNumber = baseline.associate { device ->
        device.serialNumber to device.productName
    }
    // Names compare trimmed, so "Deck " against "Deck" is skipped; a serial number missing from
    // the baseline gives null and is always saved.
    return loadedDevicesWithNameEdits
        .filter { device ->
            baselineNameBySerialNumber[device.serialNumber]?.trim() != device.productName.trim()
        }
        .withLimitedProductNames()
}

private fun List<MyAccountState.Device>.withLimitedProductNames(): List<MyAccountState.Device> {
    // Each name is trimmed, then passed to takeMax with the length limit for the device's family.
    return map { device ->
        val maxLength = device.family.deviceNameMaxLength()
        device.copy(productName = device.productName.trim().takeMax(maxLength))
    }
}

/**
 * Returns the connection product route when the product type differs from the one
 * at the time the screen was opened, otherwise null.
 *
 * @param productTypeAtOpen Product type when the screen was opened.
 * @param currentProductType Current product type.
 */
internal fun connectionRouteForProductChange(
    productTypeAtOpen: ProductFamily?,
    currentProductType: ProductFamily?,
): TopRouteKey? {
    if (currentProductType != productTypeAtOpen) {
        return ConnectionProductScreenRouteKey()
    }
    return null
}
