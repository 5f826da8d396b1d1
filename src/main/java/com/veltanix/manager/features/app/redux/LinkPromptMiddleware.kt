/*
 * Shows and withdraws a prompt offering to link a device to the signed-in user, reacting to two
 * app actions and otherwise passing actions through. The prompt's serial number is kept in one
 * mutable field, which every way out of the prompt (withdraw, accept, decline, dismiss) clears.
 * The dialog's callbacks capture the middleware context and the candidate, so a later user choice
 * goes back into the private handlers here. Network, repository and analytics work runs in
 * coroutines on the injected scope. Outcomes reach the UI only as emitted side effects.
 */
package com.veltanix.manager.features.app.redux

import com.veltanix.logger.Logger
import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.analytics.resultWithAnalytics
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.product_link_prompt.LinkPromptCandidate
import com.veltanix.manager.features.server_link.LinkService
import com.veltanix.manager.features.server_link.linkProductToUser
import com.veltanix.manager.features.server_product_registered.RegisteredProductService
import com.veltanix.manager.features.user.UserRepository
import com.veltanix.manager.features.user.UserService
import com.veltanix.manager.features.user_my_account.MyAccountProductsService
import com.veltanix.manager.ui_components.dialogBox.DialogBoxStateItem
import com.veltanix.manager.utils.Middleware
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.link_request_fail
import com.veltanix.phase_manager.resources.link_request_fail_conflict
import com.veltanix.phase_manager.resources.link_request_success
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.StringResource

/**
 * Drives the product-link prompt flow.
 *
 * Three user actions land here:
 * - **Accepted** → resolve the product id from the candidate's serial
 *   and call [LinkService.linkProductToUser]. On success: refresh both the
 *   product-selection store and the My Account product list, then show a
 *   success message. On failure: show an error message.
 * - **Dismissed** → only the analytics event is logged.
 * - **Declined** → record the serial number in the user repository, then log
 *   the analytics event.
 */
class LinkPromptMiddleware(
    private val coroutineScope: CoroutineScope,
    private val userService: UserService,
    private val userRepository: UserRepository,
    private val linkService: LinkService,
    private val registeredProductService: RegisteredProductService,
    private val phaseSelectionService: PhaseSelectionService,
    private val analyticsManager: AnalyticsManager,
    private val myAccountProductsService: MyAccountProductsService,
) : Middleware<AppAction, AppSideEffect> {

    /**
     * The serial number of the candidate whose prompt is currently shown,
     * or `null` when no prompt is shown. Used to drop withdraw actions that
     * belong to a different device's prompt.
     */
    private var promptedSerialNumber: String? = null

    /**
     * The action is forwarded down the chain before the prompt logic runs, so this middleware
     * never swallows or replaces an action; anything other than the two prompt actions is left
     * alone.
     */
    override fun onDispatched(context: Middleware.Context<AppAction, AppSideEffect>, action: AppAction) {
        context.next(action)
        when (action) {
            is AppAction.RequestProductLinkPrompt -> showPrompt(context, action.candidate)
            is AppAction.WithdrawProductLinkPrompt -> withdrawPrompt(context, action.candidate)
            else -> Unit
        }
    }

    private fun showPrompt(
        context: Middleware.Context<AppAction, AppSideEffect>,
        candidate: LinkPromptCandidate,
    ) {
        // A second request overwrites the stored serial, so only the latest prompt can be
        // withdrawn: after A then B is requested, a withdraw for A is dropped and one for B goes
        // through.
        promptedSerialNumber = candidate.serialNumber
        logPromptEvent("link_prompt_shown", candidate)
        // The lambdas below do not run during this dispatch; they fire later, when the user acts
        // on the dialog, and use the captured context to emit their results.
        context.emitSideEffect(
            AppSideEffect.ShowProductLinkPromptDialogBox(
                stateItem = DialogBoxStateItem.LinkProduct(
                    productType = candidate.productType,
                    serialNumber = candidate.serialNumber,
                    onDecline = { declineLink(candidate) },
                    onDismiss = { dismissPrompt(candidate) },
                    onConfirm = { linkProduct(context, candidate) },
                ),
            ),
        )
    }

    private fun withdrawPrompt(
        context: Middleware.Context<AppAction, AppSideEffect>,
        candidate: LinkPromptCandidate,
    ) {
        // Drop a withdraw that doesn't match the currently-owned candidate: it
        // must not dismiss a different device's prompt that is on screen.
        if (promptedSerialNumber != candidate.serialNumber) return
        // Clearing before emitting makes a repeated withdraw for the same serial fail the check
        // above, so the dismiss side effect is sent at most once per shown prompt.
        promptedSerialNumber = null
        logPromptEvent("link_prompt_withdrawn", candidate)
        context.emitSideEffect(AppSideEffect.DismissProductLinkPrompt(candidate.serialNumber))
    }

    private fun linkProduct(
        context: Middleware.Context<AppAction, AppSideEffect>,
        candidate: LinkPromptCandidate,
    ) {
        // Cleared synchronously on acceptance, so a withdraw that arrives while the lookup and
        // link calls are still running is dropped and does not dismiss anything.
        promptedSerialNumber = null
        logPromptEvent("link_prompt_accepted", candidate)
        coroutineScope.launch {
            // With no current user the coroutine just ends: the accepted event has already been
            // logged, but no result message is emitted.
            val user = userService.currentUser.value ?: return@launch
            // The link call needs a product id, not a serial, so the serial is resolved first; if
            // that fails, the generic failure message is shown and the link call is skipped.
            val product = registeredProductService.getProductBySerialNumber(candidate.serialNumber)
                .getOrElse { exception ->
                    Logger.error("Cannot resolve the product of ${candidate.serialNumber}", exception)
                    emitLinkResult(context, Res.string.link_request_fail, isError = true)
                    return@launch
                }
            // The result passes through the analytics wrapper before the fold. On success both
            // stores are refreshed before the success message is emitted.
            linkService.linkProductToUser(productId = product.productId, userId = user.userId)
                .resultWithAnalytics(analyticsManager, "link_prompt", errorsOnly = true)
                .fold(
                    onSuccess = {
                        phaseSelectionService.refreshSelection()
                        myAccountProductsService.refresh()
                        emitLinkResult(context, Res.string.link_request_success, isError = false)
                    },
                    onFailure = { exception ->
                        Logger.error("Cannot link ${candidate.serialNumber} from the home prompt", exception)
                        emitLinkResult(context, exception.toLinkFailureMessage(), isError = true)
                    },
                )
        }
    }

    /**
     * The serial is cleared at once, but the repository record and the declined event run in the
     * coroutine. The event is logged only after the record call returns.
     */
    private fun declineLink(candidate: LinkPromptCandidate) {
        promptedSerialNumber = null
        coroutineScope.launch {
            userRepository.recordLinkPromptDeclined(candidate.serialNumber)
            logPromptEvent("link_prompt_declined", candidate)
        }
    }

    /**
     * Unlike declining, dismissing records nothing in the user repository; it only clears the
     * stored serial and logs.
     */
    private fun dismissPrompt(candidate: LinkPromptCandidate) {
        promptedSerialNumber = null
        logPromptEvent("link_prompt_dismissed", candidate)
    }

    /**
     * Success and failure share one side effect type, and the UI tells them apart by isError.
     */
    private fun emitLinkResult(
        context: Middleware.Context<AppAction, AppSideEffect>,
        message: StringResource,
        isError: Boolean,
    ) {
        context.emitSideEffect(
            AppSideEffect.ShowProductLinkResult(message = message, isError = isError),
        )
    }

    /**
     * Each event is fire-and-forget in its own coroutine, so the caller does not wait for logging.
     * The product type's enum name is sent in lower case.
     */
    private fun logPromptEvent(eventType: String, candidate: LinkPromptCandidate) {
        coroutineScope.launch {
            analyticsManager.logEvent(
                eventType = eventType,
                properties = mapOf(
                    "device_serial_number" to candidate.serialNumber,
                    "product_type" to candidate.productType.name.lowercase(),
                ),
            )
        }
    }
}

/**
 * Picks the user-facing message for a failed link. A link conflict gets its
 * dedicated message; every other failure falls back to the generic one.
 */
private fun Throwable.toLinkFailureMessage(): StringResource =
    if (this is LinkService.LinkServiceException.LinkProductToUserConflict) {
        // Only this exact conflict subtype gets the dedicated message; any other exception,
        // including the failed serial lookup, which never reaches this mapping, shows the generic
        // text.
        Res.string.link_request_fail_conflict
    } else {
        Res.string.link_request_fail
    }
