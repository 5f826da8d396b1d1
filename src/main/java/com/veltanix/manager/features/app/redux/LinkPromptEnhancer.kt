/*
 * Turns the current route, selected phase, connected phases, onboarding ownership and eligibility,
 * and signed-in user into a Tick that names at most one phase to prompt for linking. Each Tick
 * first withdraws the previously prompted candidate if it no longer holds, then schedules a
 * delayed request for the new one. The set of asked serial numbers, the prompted candidate and the
 * pending job are shared across ticks. The combine transform reads them and onEach writes them.
 * Nothing runs until onCreate starts collection in the given scope.
 */
package com.veltanix.manager.features.app.redux

import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.phase_onboarding.OnboardingEligibilityService
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.product_link_prompt.LinkPromptCandidate
import com.veltanix.manager.features.product_link_prompt.linkPromptCandidate
import com.veltanix.manager.features.user.UserService
import com.veltanix.manager.utils.Enhancer
import java.util.UUID
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * A newer candidate arriving within these 2.5 seconds cancels the job, so its request is never
 * dispatched.
 */
private val PROMPT_SETTLE_DELAY = 2.5.toDuration(DurationUnit.SECONDS)

/**
 * Decides when to request the product link prompt. Which phase fits is decided
 * by [linkPromptCandidate]; this class schedules the request after a short
 * delay and withdraws it again when the candidate no longer holds.
 */
class LinkPromptEnhancer(
    private val navigator: Navigator,
    private val phaseSelectionService: PhaseSelectionService,
    private val onboardingEligibilityService: OnboardingEligibilityService,
    private val userService: UserService,
) : Enhancer<AppAction, AppState> {

    /**
     * Serial numbers already prompted for; cleared when the signed-in user changes.
     */
    private val askedSerialNumbers = mutableSetOf<String>()

    /**
     * The user whose answers [askedSerialNumbers] holds.
     */
    private var askedForUserId: UUID? = null

    // The last scheduled candidate. It stays set after its request is dispatched, so later ticks
    // can still withdraw it.
    private var promptedCandidate: LinkPromptCandidate? = null
    // Active only while waiting out the delay. After dispatch or cancel, isActive is false.
    private var pendingPrompt: Job? = null

    /**
     * The serial number of the prompted candidate while its prompt is still
     * scheduled, otherwise null.
     */
    private fun pendingPromptSerialNumber(): String? {
        val serialNumber = promptedCandidate?.serialNumber ?: return null
        // A candidate whose request already went out returns null here, so it stays in the asked
        // set.
        if (pendingPrompt?.isActive != true) return null
        return serialNumber
    }

    override fun onCreate(
        scope: CoroutineScope,
        dispatch: (AppAction) -> Unit,
        state: StateFlow<AppState>,
    ) {
        // Ownership and eligibility are paired in an inner combine so the outer one takes five
        // flows.
        combine(
            navigator.routeKeyFlow,
            phaseSelectionService.selectedEntry,
            phaseSelectionService.availableEntries,
            combine(
                onboardingEligibilityService.ownership,
                onboardingEligibilityService.eligibility,
            ) { ownership, eligibility -> ownership to eligibility },
            userService.currentUser,
        ) { key, entry, available, eligibilities, entity ->
            val (ownership, eligibility) = eligibilities
            // Runs before the candidate is computed, so a different user starts with an empty
            // asked set. Signing out (null id) also clears it.
            forgetAnswersOfPreviousUser(entity?.userId)
            // Used both for choosing the candidate and for checking below whether the prompted
            // phase is still connected.
            val connectedSerialNumbers = available.map { it.serialNumber }.toSet()
            Tick(
                candidate = linkPromptCandidate(
                    route = key,
                    selected = entry,
                    connectedSerialNumbers = connectedSerialNumbers,
                    ownership = ownership,
                    eligibility = eligibility,
                    declines = entity?.linkPromptDeclines.orEmpty(),
                    // A still scheduled prompt does not count as asked, so its candidate stays eligible.
                    askedSerialNumbers = askedSerialNumbers -
                        setOfNotNull(pendingPromptSerialNumber()),
                    isSignedIn = entity != null,
                ),
                connectedSerialNumbers = connectedSerialNumbers,
                isSignedIn = entity != null,
            )
        }
            .onEach { tick ->
                // Withdraw the prompted candidate when the user is signed out, its
                // phase is no longer connected, or another candidate replaces it
                // while the prompt is still scheduled.
                promptedCandidate?.let { candidate ->
                    val stillOwned = tick.isSignedIn &&
                            tick.connectedSerialNumbers.contains(candidate.serialNumber) &&
                            (pendingPrompt?.isActive != true || tick.candidate == candidate)
                    // If A's request was already dispatched and the tick names B, A stays owned
                    // while connected. B is then scheduled without a withdraw for A.
                    if (!stillOwned) {
                        // The prompt was never requested, so the phase counts as not asked yet.
                        if (pendingPrompt?.isActive == true) {
                            // Only undone while the job is active. Once dispatched, the phase
                            // stays asked.
                            askedSerialNumbers.remove(candidate.serialNumber)
                        }
                        pendingPrompt?.cancel()
                        promptedCandidate = null
                        dispatch(AppAction.WithdrawProductLinkPrompt(candidate))
                    }
                }
                // With no candidate, nothing new is scheduled.
                val next = tick.candidate ?: return@onEach
                // The same candidate is already scheduled.
                if (pendingPrompt?.isActive == true && promptedCandidate == next) return@onEach
                // Marked as asked at scheduling time. The transform subtracts it again while the
                // job is pending.
                askedSerialNumbers += next.serialNumber
                promptedCandidate = next
                // Covers an earlier job not already cancelled by the withdraw step.
                pendingPrompt?.cancel()
                pendingPrompt = scope.launch {
                    delay(PROMPT_SETTLE_DELAY)
                    dispatch(AppAction.RequestProductLinkPrompt(next))
                }
            }
            .launchIn(scope)
    }

    private fun forgetAnswersOfPreviousUser(userId: UUID?) {
        // Equal ids, including both null, keep the existing answers.
        if (userId == askedForUserId) return
        askedForUserId = userId
        askedSerialNumbers.clear()
    }

    // Jobs run in the scope passed to onCreate and are not cancelled here.
    override fun onDestroy() {
        super.onDestroy()
    }

    // A snapshot of one combined emission, so onEach can check ownership against the same inputs
    // the candidate came from.
    private data class Tick(
        val candidate: LinkPromptCandidate?,
        val connectedSerialNumbers: Set<String>,
        val isSignedIn: Boolean,
    )
}
