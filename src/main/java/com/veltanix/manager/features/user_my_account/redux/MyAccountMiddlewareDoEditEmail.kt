/*
 * Runs the edit-email flow as a middleware extension, reporting every step to the UI through side
 * effects emitted on the given context. A cancellable loading dialog comes first, then
 * reauthentication and the email-change request are chained into one Result that is also recorded
 * under an analytics event. Success shows a confirmation dialog, and dismissing it redirects to
 * sign-in. Known failures reopen the edit dialog with a field error, and anything else is logged
 * and shown as an error dialog.
 */
package com.veltanix.manager.features.user_my_account.redux

import com.veltanix.logger.Logger
import com.veltanix.manager.features.analytics.resultWithAnalytics
import com.veltanix.manager.features.user_identity.UserIdentityService
import com.veltanix.manager.features.user_my_account.MyAccountService
import com.veltanix.manager.ui_components.dialogBox.DialogBoxLoadingType
import com.veltanix.manager.ui_components.dialogBox.DialogBoxStateItem
import com.veltanix.manager.ui_components.dialogBox.EditEmailError
import com.veltanix.manager.utils.Middleware
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.modal_edit_email_loading
import com.veltanix.phase_manager.resources.modal_edit_email_sent
import com.veltanix.phase_manager.resources.snackbar_edit_email_link_sent

/**
 * Edit the email: reauthenticate with the current password, then request the email change.
 * On success the user is sent back to sign in; known failures reopen the edit dialog with a field error.
 */
internal suspend fun MyAccountMiddleware.doEditEmail(
    context: Middleware.Context<MyAccountAction, MyAccountSideEffect>,
    password: String,
    newEmail: String,
) {
    // This emission happens before any suspending call, so progress is visible while
    // reauthentication and the request run.
    context.emitSideEffect(
        effect = MyAccountSideEffect.ShowLoadingDialogBox(
            stateItem = DialogBoxStateItem.Loading(
                title = Res.string.modal_edit_email_loading,
                loadingType = DialogBoxLoadingType.Loading(),
            )
        )
    )

    // Reauth before touching the API.
    // Collision/unchanged checks are the service's job (it throws typed exceptions,
    // surfaced as field errors in the failure handling below).
    val sentResult = reauthenticate(password).mapCatching {
        // getOrThrow turns a failed request Result into an exception, which mapCatching captures
        // with its original typed exception. If reauthenticate fails, this block never runs and
        // that failure passes through unchanged.
        myAccountService.requestEmailChange(newEmail = newEmail, password = password).getOrThrow()
        // The request's own value is discarded, so success carries no payload.
        Unit
    }.resultWithAnalytics(
        analyticsManager = analyticsManager, eventType = "account_edit_email", errorsOnly = true,
    )

    // A Result is either success or failure, so exactly one of this block or onFailure below takes
    // effect.
    if (sentResult.isSuccess) {
        // The redirect sits in onDismiss, so it runs only when the user closes this dialog.
        context.emitSideEffect(
            effect = MyAccountSideEffect.ShowLoadingDialogBox(
                stateItem = DialogBoxStateItem.Loading(
                    title = Res.string.modal_edit_email_sent,
                    loadingType = DialogBoxLoadingType.Success,
                    onDismiss = {
                        redirectToSignIn(Res.string.snackbar_edit_email_link_sent)
                    },
                )
            )
        )
    }

    // newEmail is passed back as initialEmail so the user can retry without retyping.
    // Wrong-password errors from either step map to the same field error.
    sentResult.onFailure { error ->
        when (error) {
            is UserIdentityService.UserIdentityServiceException.InvalidCredentials,
            is MyAccountService.MyAccountServiceException.InvalidPassword,
                -> showEditEmailDialog(
                context = context,
                newEmail = newEmail,
                error = EditEmailError.WrongPassword,
            )

            is MyAccountService.MyAccountServiceException.EmailAlreadyUsed,
                -> showEditEmailDialog(
                context = context,
                newEmail = newEmail,
                error = EditEmailError.EmailTaken,
            )

            is MyAccountService.MyAccountServiceException.EmailUnchanged,
                -> showEditEmailDialog(
                context = context,
                newEmail = newEmail,
                error = EditEmailError.EmailUnchanged,
            )

            else -> {
                // Unmatched errors do not reopen the edit dialog. The error dialog's title comes
                // from editEmailErrorTitle on the error itself.
                Logger.error("Error while editing email", error)
                context.emitSideEffect(
                    effect = MyAccountSideEffect.ShowLoadingDialogBox(
                        stateItem = DialogBoxStateItem.Loading(
                            title = editEmailErrorTitle(error),
                            loadingType = DialogBoxLoadingType.Error,
                        )
                    )
                )
            }
        }
    }
}
