/*
 * Helpers that turn each tick's device and app state into routing inputs. arrivalsOf compares the
 * serials connected now with the seen-serials ledger and returns the next ledger, which the caller
 * must pass back on the following tick. Arrivals.pendingAfter and spendArrivals carry unhandled
 * arrivals from tick to tick. isSupersededByArrival and isWithdrawnOffer flag tracked decisions
 * that no longer hold. appUpdateOfferDue combines five flows into a debounced boolean, which is
 * true only while every gate holds together.
 */
package com.veltanix.manager.features.app_navigation.routing

import com.veltanix.manager.features.app_navigation.DomainNavKey
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged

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
