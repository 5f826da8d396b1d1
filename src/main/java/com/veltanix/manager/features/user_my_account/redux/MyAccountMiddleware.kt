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
import com.veltanix.manager.features.analytics.resultWithAnalytics
import com.veltanix.manager.features.user_my_account.MyAccountService
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.ui_components.dialogBox.DialogBoxLoadingType
import com.veltanix.manager.ui_components.dialogBox.DialogBoxStateItem
import com.veltanix.manager.utils.Middleware
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.modal_loading_title
import com.veltanix.phase_manager.resources.modal_password_change_relogin
import com.veltanix.phase_manager.resources.modal_password_change_success
import com.veltanix.phase_manager.resources.update_modal_error_title

class MyAccountMiddleware {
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
            registeredProductService.updateProduct(productId, fieldMask = { it.name = customName }).onFailure { ex ->
                Logger.error("Error resetting the name of product $productId", ex)
            }
            // Failures in either rename are only logged and never block the refreshes or the
            // success side effect.
            phaseDeviceNameService.setConnectedDeviceName(
                deviceSerialNumber = device.serialNumber,
                connectedDeviceName = customName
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

    private suspend fun requestEditPassword(
        context: Middleware.Context<MyAccountAction, MyAccountSideEffect>,
        currentPassword: String,
        newPassword: String,
        isNewPasswordValid: (String) -> Pair<Boolean, String>,
        editPassword: (String, String) -> Unit,
    ) {
        // The dialog is blocking while the service call runs. Each outcome below then emits
        // another dialog side effect.
        context.emitSideEffect(
            MyAccountSideEffect.ShowLoadingDialogBox(
                loadingItem = DialogBoxStateItem.Loading(
                    title = Res.string.modal_loading_title,
                    loadingType = DialogBoxLoadingType.Loading(),
                    isBlocking = true,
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
                        loadingItem = DialogBoxStateItem.Loading(
                            title = Res.string.modal_password_change_success,
                            loadingType = DialogBoxLoadingType.Success,
                        )
                    )
                )
            }.onFailure { ex ->
                Logger.error("Password changed but signing in again failed", ex)
                context.emitSideEffect(
                    MyAccountSideEffect.ShowLoadingDialogBox(
                        loadingItem = DialogBoxStateItem.Loading(
                            title = Res.string.modal_password_change_relogin,
                            loadingType = DialogBoxLoadingType.Success,
                            isSecondaryButtonEnabled = true,
                            onSecondaryButtonClick = {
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
                        item = DialogBoxStateItem.EditPassword(
                            currentPassword = newPassword,
                            isNewPasswordValid = isNewPasswordValid,
                            onUserInput = { oldPw, newPw -> editPassword(oldPw, newPw) },
                        )
                    )
                )
            } else {
                context.emitSideEffect(
                    MyAccountSideEffect.ShowLoadingDialogBox(
                        loadingItem = DialogBoxStateItem.Loading(
                            title = Res.string.update_modal_error_title,
                            loadingType = DialogBoxLoadingType.Error,
                        )
                    )
                )
            }
        }
    }
}
