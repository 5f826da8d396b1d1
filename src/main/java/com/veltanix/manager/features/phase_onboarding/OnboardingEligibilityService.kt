/*
 * Decides whether a device should be offered the guided onboarding install-and-claim, and declares
 * the service that caches those answers per serial. The helpers turn a server ownership answer
 * plus the set of already-onboarded serials into an OnboardingEligibility, first for one serial
 * and then for a whole map with waivers laid on top. The file also holds the time bounds for the
 * ownership read and the skip check, and a test for a 404 server error.
 */
package com.veltanix.manager.features.phase_onboarding

import com.veltanix.manager.features.server_http_client.ClientException
import com.veltanix.manager.product.ProductFamily
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.flow.StateFlow
import kotlin.time.Duration.Companion.seconds

/**
 * Resolves and caches each serial's [OnboardingEligibility] and [DeviceOwnership].
 */
interface OnboardingEligibilityService {
    /** Cached eligibility per serial. */
    val eligibility: StateFlow<Map<String, OnboardingEligibility>>

    /** Cached server claim ownership per serial. */
    val ownership: StateFlow<Map<String, DeviceOwnership>>

    /**
     * Resolve eligibility for [serialNumber] and cache the result.
     */
    fun resolve(serialNumber: String, productType: ProductFamily)

    /**
     * Mark [serialNumber] as onboarded once its onboarding has finished.
     */
    suspend fun onboardingFinished(serialNumber: String, productType: ProductFamily)
}

// --- Shared decision helpers -------------------------------------------------------

/**
 * A device is free to onboard only when the server reports it `NOT_REGISTERED` or
 * `UNLINKED`.
 */
internal val DeviceOwnership.isFreeToOnboard: Boolean
    get() = this == DeviceOwnership.NOT_REGISTERED ||
        this == DeviceOwnership.UNLINKED

/**
 * Resolve a serial's eligibility: an onboarded serial is always CLAIMED; otherwise
 * the [ownership] answer decides, with a missing answer read as UNKNOWN.
 */
fun onboardingEligibility(
    serialNumber: String,
    ownership: DeviceOwnership?,
    onboardedSerialNumbers: Set<String>,
): OnboardingEligibility =
    if (serialNumber in onboardedSerialNumbers) {
        // The onboarded record wins over any ownership answer, so even a NOT_REGISTERED serial
        // yields CLAIMED here.
        OnboardingEligibility.CLAIMED
    } else {
        when (ownership) {
            // A missing or UNKNOWN answer stays UNKNOWN and never becomes UNCLAIMED, so no
            // onboarding is offered without a definite server answer.
            null, DeviceOwnership.UNKNOWN -> OnboardingEligibility.UNKNOWN
            DeviceOwnership.LINKED -> OnboardingEligibility.CLAIMED
            // These are exactly the isFreeToOnboard cases.
            DeviceOwnership.NOT_REGISTERED, DeviceOwnership.UNLINKED -> OnboardingEligibility.UNCLAIMED
        }
    }

/**
 * Whole-map resolution. Covers every serial with an ownership answer and every
 * onboarded serial; every [waived] serial is reported as CLAIMED.
 */
fun eligibilityOf(
    owners: Map<String, DeviceOwnership>,
    onboarded: Set<String>,
    waived: Set<String>,
): Map<String, OnboardingEligibility> {
    // The keys are the union of both sources: owners {A: UNLINKED, B: UNKNOWN} with onboarded {C}
    // gives A UNCLAIMED, B UNKNOWN and C CLAIMED.
    val resolved = (owners.keys + onboarded).associateWith { serial ->
        onboardingEligibility(serial, owners[serial], onboarded)
    }

    val resolvedWaivers = waived.associateWith { OnboardingEligibility.CLAIMED }

    // Map plus keeps the right-hand value on duplicate keys, so a waiver turns an UNCLAIMED or
    // UNKNOWN serial into CLAIMED and adds waived serials that had no entry.
    return resolved + resolvedWaivers
}

/** Bound for the ownership read. */
internal val OWNERSHIP_TIMEOUT = 20.seconds

/** Bound for the skip check. */
internal val SKIP_CHECK_TIMEOUT = 10.seconds

/** True when the server answered 404 Not Found. */
internal fun Throwable.isNotFound(): Boolean =
    this is ClientException.ServerError && httpStatusCode == HttpStatusCode.NotFound
