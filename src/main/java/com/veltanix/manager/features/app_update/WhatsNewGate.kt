/*
 * Decides when an automatic What's New screen may appear. A route test picks quiet screens, and a
 * suspend function merges route, device count, boot, sign-in and busy flows into one boolean. That
 * boolean must stay true for a settle period before the function returns.
 */
package com.veltanix.manager.features.app_update

import com.veltanix.manager.features.app_navigation.DomainNavKey
import com.veltanix.manager.features.app_navigation.routing.BootState
import com.veltanix.manager.features.app_navigation.routing.RouteClass
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first

/**
 * Quiet period the launch predicate must hold before the slot fires.
 */
private val automaticWhatsNewSettle: Duration = 1.toDuration(DurationUnit.SECONDS)

/**
 * Whether [this] is a quiet overview where an automatic one-shot may fire —
 * the family Home, or the device picker unless exactly one device is connected.
 */
fun DomainNavKey.allowsAutomaticWhatsNew(connectedDevices: Int): Boolean =
    when (routeClass()) {
        RouteClass.FAMILY_HOME -> true
        // Any count except exactly one allows the slot, including zero.
        RouteClass.DEVICE_PICKER -> connectedDevices != 1
        else -> false
    }

/**
 * Suspends until the quiet-launch slot is available, then returns.
 * It checks level-triggered launch predicates. If a transient gate fails
 * during debounce, the slot waits for the predicate to become true again.
 */
suspend fun awaitAutomaticWhatsNewSlot(
    route: Flow<DomainNavKey>,
    connectedDevices: Flow<Int>,
    boot: Flow<BootState>,
    isSignedIn: Flow<Boolean>,
    isDeviceBusy: Flow<Boolean>,
    settle: Duration = automaticWhatsNewSettle,
) {
    // combine emits only after all five flows have produced a value. distinctUntilChanged keeps
    // repeated values from restarting the timer. debounce holds true for settle but passes false
    // at once, so true at 0 ms, false at 400 ms, true at 900 ms returns near 1900 ms with the
    // default one second.
    combine(
        route,
        connectedDevices,
        boot,
        isSignedIn,
        isDeviceBusy,
    ) { destination, devices, boot, signedIn, deviceBusy ->
        boot == BootState.READY &&
            signedIn &&
            !deviceBusy &&
            destination.allowsAutomaticWhatsNew(devices)
    }
        .distinctUntilChanged()
        .debounce { open -> if (open) settle else Duration.ZERO }
        .first { it }
}
