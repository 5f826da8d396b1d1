/*
 * Helpers that turn each tick's device and app state into routing inputs. arrivalsOf compares the
 * serials connected now with the seen-serials ledger and returns the next ledger, which the caller
 * must pass back on the following tick. Arrivals.pendingAfter and spendArrivals carry unhandled
 * arrivals from tick to tick. isSupersededByArrival and isWithdrawnOffer flag tracked decisions
 * that no longer hold. appUpdateOfferDue combines five flows into a debounced boolean, which is
 * true only while every gate holds together.
 */
package com.veltanix.manager.features.app_navigation.routing

import com.veltanix.logger.Logger
import com.veltanix.manager.features.app_navigation.DomainNavKey
import com.veltanix.manager.features.app_navigation.Navigator
import com.veltanix.manager.features.app_navigation.SnackbarRouteMessage
import com.veltanix.manager.features.app_update.redux.AppUpdateState
import com.veltanix.manager.features.app_update.redux.isUpdateOffered
import com.veltanix.manager.features.device_recovery.DeviceRecoveryService
import com.veltanix.manager.features.phase_onboarding.InstallProgress
import com.veltanix.manager.features.phase_onboarding.OnboardingEligibility
import com.veltanix.manager.features.phase_onboarding.OnboardingEligibilityService
import com.veltanix.manager.features.phase_onboarding.OnboardingInstallService
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.user.UserRepository
import com.veltanix.manager.product.ProductFamily
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext

/** How long the app-update offer must stay due before it is emitted as due. */
private val APP_UPDATE_OFFER_SETTLE = 3.toDuration(DurationUnit.SECONDS)

/**
 * Classifies one tick's connected serials into arrivals against the
 * seen-serials ledger.
 *
 * @param known The current seen-serials ledger, `null` while nothing has been
 *   observed yet; then there are no arrivals and the ledger starts at
 *   [connected].
 * @param connected The serials connected in this tick.
 * @param isBusy Whether the tick's device state is still stabilizing.
 */
fun arrivalsOf(known: Set<String>?, connected: Set<String>, isBusy: Boolean): Arrivals {
    // On the first tick, with a null ledger and connected {A, B}, there are no arrivals and the
    // ledger becomes {A, B}, so devices already present at start never count as arrivals.
    if (known == null) return Arrivals(arrived = emptySet(), known = connected)

    // Serials connected now that the ledger had not seen.
    val arrived = connected - known

    // While busy the ledger keeps what it has already seen; otherwise it
    // becomes exactly the connected serials.
    val nextKnown = if (isBusy) (known + connected) else connected
    // With known {A}, connected {B} and busy, the result is arrived {B} and ledger {A, B}. If not
    // busy, the ledger becomes {B}, so A counts as an arrival again when it reconnects, and
    // pendingAfter drops A from pending because it is no longer in the ledger.
    return Arrivals(arrived, nextKnown)
}

/**
 * True when a [SINGLE_DEVICE_AUTO_OPEN][RedirectReason.SINGLE_DEVICE_AUTO_OPEN]
 * decision no longer holds because more than one device is connected.
 *
 * @param decision The tracked decision.
 * @param connected The currently connected entries.
 */
fun isSupersededByArrival(
  decision: RoutingDecision,
  connected: List<PhaseSelectionService.Entry>,
): Boolean = decision.reason == RedirectReason.SINGLE_DEVICE_AUTO_OPEN && connected.size > 1

/**
 * Whether the app-update offer is due: offered, not device-busy, no device
 * connected, boot [BootState.READY], and the route on a
 * [RouteClass.DEVICE_PICKER] screen.
 *
 * A due value must hold for [settle] before it is emitted; a not-due value is
 * emitted at once.
 */
internal fun appUpdateOfferDue(
  route: Flow<DomainNavKey>,
  connectedDevices: Flow<Int>,
  isOffered: Flow<Boolean>,
  isDeviceBusy: Flow<Boolean>,
  boot: Flow<BootState>,
  settle: Duration = APP_UPDATE_OFFER_SETTLE,
): Flow<Boolean> = combine(
  route,
  connectedDevices,
  isOffered,
  isDeviceBusy,
  boot,
) { r, n, offered, busy, b ->
  offered && !busy && n == 0 && b == BootState.READY &&
    r.routeClass() == RouteClass.DEVICE_PICKER
}
  // Settle on the deduplicated boolean, so repeated equal values don't restart
  // the timer.
  .distinctUntilChanged()
  .debounce { due -> if (due) settle else Duration.ZERO }
  .distinctUntilChanged()

/**
 * Whether this tick's [decision] is an [RedirectReason.APP_UPDATE_OFFERED]
 * decision that must be withdrawn because the update is no longer offered.
 */
internal fun isWithdrawnOffer(decision: RoutingDecision, isAppUpdateOffered: Boolean): Boolean =
    decision.reason == RedirectReason.APP_UPDATE_OFFERED && !isAppUpdateOffered

/**
 * The arrivals still pending after [decision] has been applied.
 */
fun spendArrivals(arrivals: Set<String>, decision: RoutingDecision): Set<String> = when (decision.reason) {
    // One choice card covers every pending arrival.
    RedirectReason.DEVICE_CHOICE_REQUIRED -> emptySet()
    // Only the one auto-opened serial is spent.
    RedirectReason.SINGLE_DEVICE_AUTO_OPEN -> arrivals - setOfNotNull(decision.deviceSerialNumber)
    // Everything else spends nothing.
    else -> arrivals
}

/*
 * Turns live app state into automatic navigation. start() combines the route, boot and update
 * gates, the signed-in user, device state and any pending external intent into a nullable
 * RoutingDecision. It drops consecutive equal decisions and hands each non-null one to apply() on
 * the main dispatcher. apply() checks again that the decision still holds before navigating, then
 * acknowledges the gate or deep link and spends pending arrivals. expiryNotice, knownSerialNumbers
 * and unconsumedArrivals are shared state, written both by the combine transforms and by apply().
 * Nothing is routed until start() has been called.
 */

/**
 * Coordinates automatic, state-driven navigation.
 *
 * Combines the current route, the app gates, the signed-in user, the device
 * state and any pending external intent, evaluates a redirect from them and
 * applies the resulting [RoutingDecision] to the [Navigator].
 */
class AutoRoutingCoordinator(
    private val scope: CoroutineScope,
    private val navigator: Navigator,
    private val bootCoordinator: BootCoordinator,
    private val externalIntentResolver: ExternalIntentResolver,
    private val userRepository: UserRepository,
    private val phaseSelectionService: PhaseSelectionService,
    private val deviceRecoveryService: DeviceRecoveryService,
    private val onboardingEligibilityService: OnboardingEligibilityService,
    private val onboardingInstallService: OnboardingInstallService,
    private val appUpdateState: StateFlow<AppUpdateState>,
) {
    /** Pending session expiry notice, cleared once a user is signed in. */
    private val expiryNotice = MutableStateFlow<SnackbarRouteMessage?>(null)

    // Serial numbers of the devices known at the previous evaluation.
    private var knownSerialNumbers: Set<String>? = null

    // Serial numbers of arrived devices not yet consumed by a redirect.
    private val unconsumedArrivals = MutableStateFlow<Set<String>>(emptySet())

    /**
     * combine emits only after every source has emitted at least once. After that, any change in
     * one source re-runs the transform with the latest values of all five.
     */
    fun start() {
        combine(
            navigator.routeKeyFlow,
            appGates(),
            userRepository.currentUserFlow,
            deviceState(),
            externalIntentResolver.pending,
        ) { currentRoute, gates, user, device, externalIntent ->
            val isAuthenticated = user != null
            // A signed-in user clears any pending expiry notice.
            if (isAuthenticated) {
                // This runs before evaluateRedirect reads expiryNotice.value, so a signed-in user
                // never has the notice passed into the same evaluation.
                expiryNotice.value = null
            }

            // The local externalIntent is still passed to evaluateRedirect below, so this
            // evaluation sees the intent even after onApplied().
            if (isMoot(externalIntent, isAuthenticated)) {
                externalIntentResolver.onApplied()
            }

            // A null result means no navigation. unconsumedArrivals.value is read here, after
            // deviceState() may have just updated it for the same device change.
            val decision = evaluateRedirect(
                currentRoute,
                gates.boot,
                isAuthenticated,
                expiryNotice.value,
                device.isBusy,
                device.connected,
                device.selected,
                unconsumedArrivals.value.isNotEmpty(),
                device.familiesNeedingRecovery,
                device.unclaimedSerialNumbers,
                device.awaitingSerialNumbers,
                externalIntent,
                gates.isAppUpdateOfferDue,
            )
            // On the device picker with several devices connected, pending
            // arrivals count as consumed.
            if (currentRoute.routeClass() == RouteClass.DEVICE_PICKER && device.connected.size > 1) {
                // The clear happens after evaluation, so this decision still counted the arrivals.
                // unconsumedArrivals is not a combine source, so the clear does not itself trigger
                // another evaluation.
                unconsumedArrivals.value = emptySet()
            }
            // With distinctUntilChanged below, a decision equal to the previous emission is not
            // applied again until some other value, including null, comes between.
            decision
        }
            .distinctUntilChanged()
            .onEach { decision ->
                if (decision != null) {
                    // Main.immediate runs apply() on the main thread and skips a re-dispatch when
                    // the collector is already there.
                    withContext(Dispatchers.Main.immediate) { apply(decision) }
                }
            }
            .launchIn(scope)
    }

    /** Records a session expiry message for the next redirect. */
    fun onSessionExpired(message: SnackbarRouteMessage) {
        // expiryNotice is not a combine source, so the notice is only read when some other source
        // next triggers an evaluation.
        expiryNotice.value = message
    }

    /** Applies [decision] to the navigator unless it has become stale. */
    private fun apply(decision: RoutingDecision) {
        // Skip decisions superseded by a device arrival.
        val availableEntries = phaseSelectionService.availableEntries.value
        // The device list is read at apply time and may differ from the snapshot the decision was
        // made from.
        if (isSupersededByArrival(decision, availableEntries)) {
            Logger.info("Auto navigation: ${decision.reason} dropped, ${availableEntries.size} devices connected now")
            return
        }

        // Skip an update offer that is no longer offered.
        if (isWithdrawnOffer(
                decision = decision,
                isAppUpdateOffered = appUpdateState.value.isUpdateOffered(),
            )
        ) {
            // appUpdateState.value is likewise read now, not taken from the evaluation snapshot.
            Logger.info("Auto navigation: ${decision.reason} dropped, the update is no longer offered")
            return
        }

        // Already on the destination: nothing to navigate, the rest still runs.
        val currentRoute = navigator.routeKeyFlow.value
        if (isShowing(currentRoute, decision.destination)) {
            Logger.info("Auto navigation: ${decision.reason} skipped, already on ${currentRoute::class.simpleName}")
        } else {
            Logger.info("Auto navigation: ${decision.reason} -> ${decision.destination::class.simpleName}")
            // clearHistory and reason are passed through unchanged from the decision.
            navigator.goTo(decision.destination, decision.clearHistory, decision.reason)
        }

        if (decision.reason == RedirectReason.APP_UPDATE_REQUIRED) {
            // The boot coordinator is told the gate was applied even when navigation was skipped
            // because the destination was already shown.
            bootCoordinator.onGateApplied()
        }

        // The deep link has been consumed.
        if (decision.reason == RedirectReason.AUTH_DEEP_LINK) {
            externalIntentResolver.onApplied()
        }

        var consumed = unconsumedArrivals.value
        // This is a compare-and-set retry loop. If deviceState() or the device-picker clear
        // changed the set between the read and the write, spendArrivals is recomputed from the
        // fresh value, so neither update is lost.
        while (!unconsumedArrivals.compareAndSet(consumed, spendArrivals(consumed, decision))) {
            consumed = unconsumedArrivals.value
        }
    }

    /**
     * Besides building DeviceState, each emission has side effects. It requests eligibility
     * resolution for every connected device and updates knownSerialNumbers and unconsumedArrivals.
     */
    private fun deviceState(): Flow<DeviceState> =
        combine(
            phaseSelectionService.availableEntries,
            phaseSelectionService.selectedEntry,
            familiesNeedingRecovery(),
            onboardingEligibilityService.eligibility,
            isDeviceBusy(),
        ) { connected, selected, families, eligibility, isBusy ->
            val connectedSerials = connected.map { it.serialNumber }.toSet()
            // knownSerialNumbers is null until the first evaluation records a set.
            val evaluation = arrivalsOf(knownSerialNumbers, connectedSerials, isBusy)
            val arrived = evaluation.arrived
            // Resolve onboarding eligibility for every connected device.
            connected.forEach { onboardingEligibilityService.resolve(it.serialNumber, it.productType) }
            // A connected serial with no eligibility entry yet counts as resolving. For example,
            // connected {A, B} with eligibility keys {A} gives resolving {B}.
            val resolvingSerials = connectedSerials - eligibility.keys
            // A sole arrived device still awaiting eligibility is not yet
            // recorded as known.
            val arrivedSole = connected.singleOrNull()?.serialNumber
            // Example: only A is connected, A has just arrived and has no eligibility yet. The
            // arrival is withheld, so knownSerialNumbers keeps its prior set and the next
            // evaluation compares against that same set.
            val withheldArrival = arrivedSole != null &&
                arrivedSole in arrived &&
                arrivedSole in resolvingSerials
            if (!withheldArrival) knownSerialNumbers = evaluation.known

            // The pending set is updated even when the arrival is withheld, using the same retry
            // loop as apply().
            var pending = unconsumedArrivals.value
            while (!unconsumedArrivals.compareAndSet(pending, evaluation.pendingAfter(pending))) {
                pending = unconsumedArrivals.value
            }
            // This filters the whole eligibility map, so a device that has since disconnected can
            // still appear as unclaimed.
            val unclaimedSerials = eligibility
                .filterValues { it == OnboardingEligibility.UNCLAIMED }
                .keys
            DeviceState(
                connected,
                selected,
                families,
                unclaimedSerials,
                resolvingSerials,
                isBusy,
            )
        }

    /**
     * Pairs the boot state with whether an update offer is due; gates.boot and
     * gates.isAppUpdateOfferDue feed evaluateRedirect. isDeviceBusy() builds a separate flow here
     * from the one in deviceState().
     */
    private fun appGates(): Flow<AppGates> =
        combine(
            bootCoordinator.state,
            appUpdateOfferDue(
                route = navigator.routeKeyFlow,
                connectedDevices = phaseSelectionService.availableEntries.map { it.size },
                isOffered = appUpdateState.map { it.isUpdateOffered() },
                isDeviceBusy = isDeviceBusy(),
                boot = bootCoordinator.state,
            ),
            ::AppGates,
        )

    /** Product families that need device recovery. */
    private fun familiesNeedingRecovery(): Flow<Set<ProductFamily>> = deviceRecoveryService.familiesNeedingRecovery

    /** Busy while auto-selection is paused or an onboarding install is running. */
    private fun isDeviceBusy(): Flow<Boolean> =
        combine(
            phaseSelectionService.isAutoSelectionPaused,
            onboardingInstallService.progress.map { it is InstallProgress.Running },
        ) { isPaused, isInstalling -> isPaused || isInstalling }
            .distinctUntilChanged()
}
