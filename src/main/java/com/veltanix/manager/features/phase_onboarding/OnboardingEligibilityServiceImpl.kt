/*
 * Tracks, for each device serial passed to resolve, who owns it on the server and whether it may
 * skip onboarding, and publishes both as state flows. resolve only adds the serial and its family
 * to shared flows. A collector started in init restarts answerEveryRequestedSerial whenever the
 * user id changes, and that launches one answer for each serial it has not yet seen. answer
 * resolves ownership under a timeout and may mark the product onboarded. It also adds devices that
 * skip onboarding to the skip set before it publishes their ownership.
 */
package com.veltanix.manager.features.phase_onboarding

import com.veltanix.logger.Logger
import com.veltanix.manager.features.phase_onboarding.DeviceOwnership.LINKED
import com.veltanix.manager.features.phase_onboarding.DeviceOwnership.NOT_REGISTERED
import com.veltanix.manager.features.phase_onboarding.DeviceOwnership.UNKNOWN
import com.veltanix.manager.features.phase_onboarding.DeviceOwnership.UNLINKED
import com.veltanix.manager.features.server_link.LinkService
import com.veltanix.manager.features.server_link.isProductLinkedToAnyUser
import com.veltanix.manager.features.server_product_registered.RegisteredProductService
import com.veltanix.manager.features.user.UserRepository
import com.veltanix.manager.features.user.UserService
import com.veltanix.manager.product.ProductFamily
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

/**
 * Decides, per device, whether the onboarding flow is shown for it. [resolve] records each requested device and
 * [answerEveryRequestedSerial] answers every request.
 *
 * @param onboardedFamilies records which [ProductFamily] each user has finished onboarding.
 */
class OnboardingEligibilityServiceImpl(
    private val scope: CoroutineScope,
    private val userService: UserService,
    private val userRepository: UserRepository,
    private val linkService: LinkService,
    private val registeredProductService: RegisteredProductService,
    private val isLegacyInstallation: Boolean,
    private val isConfirmedUpToDate: suspend (serialNumber: String, family: ProductFamily) -> Boolean,
    private val linkedFamilies: suspend () -> Set<ProductFamily>,
    private val onboardedFamilies: OnboardedFamilies,
) : OnboardingEligibilityService {

    /**
     * Keyed by serial number and written only by answer. It is emptied on a change of user, so a
     * device has no entry until it has been answered for the current user.
     */
    private val mutableOwnership = MutableStateFlow<Map<String, DeviceOwnership>>(emptyMap())

    override val ownership: StateFlow<Map<String, DeviceOwnership>> = mutableOwnership.asStateFlow()

    /**
     * Only grows. Because the answering loop restarts for each user, the whole set is answered
     * again after a switch.
     */
    private val requestedSerialNumbers = MutableStateFlow(emptySet<String>())

    /**
     * The family of each requested device.
     */
    private val families = MutableStateFlow(emptyMap<String, ProductFamily>())

    /**
     * Devices of a family the legacy app may claim, requested on a legacy installation.
     */
    private val waivedSerialNumbers = MutableStateFlow(emptySet<String>())

    /**
     * Devices that skip onboarding because their family was already onboarded and they are confirmed up to date.
     * Cleared when the user changes.
     */
    private val skippedSerialNumbers = MutableStateFlow(emptySet<String>())

    /**
     * Every requested device, with whether it skips onboarding, derived from its ownership, the user's onboarded
     * products and the waived and skipped devices.
     */
    override val eligibility = combine(
        mutableOwnership,
        userService.currentUser.map { user -> user?.onboardedProducts.orEmpty().toSet() },
        waivedSerialNumbers,
        skippedSerialNumbers,
    ) { ownership, onboarded, waived, skipped ->
        eligibilityOf(ownership, onboarded, waived + skipped)
    }.stateIn(scope, SharingStarted.Eagerly, emptyMap())

    init {
        /*
         * On a change of user the gathered ownership is forgotten, and every device requested so far is answered
         * again.
         */
        scope.launch {
            // collectLatest cancels the previous user's answering coroutine, and every answer it
            // launched, before this block runs again. distinctUntilChanged keeps a re-emission of
            // the same user id from wiping the gathered ownership.
            userService.currentUser.map { it?.userId }.distinctUntilChanged().collectLatest {
                mutableOwnership.value = emptyMap()
                skippedSerialNumbers.value = emptySet()

                // While no user is signed in, nothing is answered; requests keep accumulating and
                // are answered once a user id appears.
                if (it != null) {
                    // Suspends for as long as this user stays current, because collecting a
                    // StateFlow never completes.
                    answerEveryRequestedSerial()
                }
            }
        }
    }

    override fun resolve(serialNumber: String, productType: ProductFamily) {
        // A waived serial is added to the skip set that eligibility reads, and
        // isFurtherDeviceUpToDate refuses it.
        if (isLegacyInstallation && productType.legacyAppMayClaim) {
            waivedSerialNumbers.update { it + serialNumber }
        }

        // The family is stored before the serial is requested, so an answer triggered by that
        // request already finds the family.
        families.update { it + (serialNumber to productType) }
        requestedSerialNumbers.update { it + serialNumber }
    }

    /** Answers every device once, as it is requested, for as long as new ones come. */
    private suspend fun answerEveryRequestedSerial(): Nothing = coroutineScope {
        // Local to one call, so after a user change every serial counts as unanswered again. For
        // example, with {A, B} answered, a request adding C launches only C.
        val answered = mutableSetOf<String>()

        requestedSerialNumbers.collect { requested ->
            (requested - answered).forEach { serialNumber ->
                answered += serialNumber

                // Each answer runs concurrently in this scope, so one slow lookup does not hold up
                // the others.
                launch {
                    answer(serialNumber)
                }
            }
        }
    }

    private suspend fun answer(serialNumber: String) {
        // null means the lookup did not finish within OWNERSHIP_TIMEOUT.
        val ownership = withTimeoutOrNull(OWNERSHIP_TIMEOUT) { resolveOwnership(serialNumber) }

        if (ownership == null) {
            Logger.warn("Ownership of $serialNumber timed out")
        }

        if (ownership == LINKED) {
            userRepository.markProductOnboarded(serialNumber)
        }

        // The skip check runs only when ownership allows onboarding, and it may add up to
        // SKIP_CHECK_TIMEOUT to this answer.
        val skipsOnboarding = ownership?.isFreeToOnboard == true && isFurtherDeviceUpToDate(serialNumber)

        // Added to the skip set before the ownership is published, so eligibility never shows the
        // new ownership without the skip.
        if (skipsOnboarding) {
            skippedSerialNumbers.update { it + serialNumber }
        }

        // An ownership that could not be resolved is stored as UNKNOWN.
        mutableOwnership.update { it + (serialNumber to (ownership ?: UNKNOWN)) }

        if (skipsOnboarding) {
            // Marked only after the ownership has been published.
            userRepository.markProductOnboarded(serialNumber)
        }
    }

    override suspend fun onboardingFinished(serialNumber: String, productType: ProductFamily) {
        userRepository.markProductOnboarded(serialNumber)

        // With no user signed in, the product is still marked but no family is recorded.
        val userId = userService.currentUser.value?.userId ?: return

        // A failure to record the family is only logged. Cancellation is rethrown so the calling
        // coroutine still stops.
        try {
            onboardedFamilies.record(userId, productType)
        } catch (ce: CancellationException) {
            throw ce
        } catch (thrown: Exception) {
            Logger.warn("Cannot record that $productType was onboarded: $thrown")
        }
    }

    /**
     * Whether this device's family was already onboarded by the user or is linked, and the device is confirmed up to
     * date.
     */
    private suspend fun isFurtherDeviceUpToDate(serialNumber: String): Boolean {
        val family = families.value[serialNumber] ?: return false
        val user = userService.currentUser.value

        val onboardedProductSerialNumbers = user?.onboardedProducts.orEmpty()

        // A device that is already onboarded, or waived, is not treated as a further device.
        if (user == null || onboardedProductSerialNumbers.contains(serialNumber) || waivedSerialNumbers.value.contains(serialNumber)) {
            // An unloaded account cannot vouch for a family; degrades to the guide rather than to a skip.
            return false
        }

        // Another requested device of the same family that this user has onboarded counts. For
        // example, with A and B both in family F and A onboarded, B skips if it is confirmed up to
        // date.
        val onboardedThisRound = families.value.any { (otherSerialNumber, otherFamily) ->
            otherSerialNumber != serialNumber && otherFamily == family && onboardedProductSerialNumbers.contains(otherSerialNumber)
        }

        val skips = try {
            // The conditions short-circuit in order: the local check, then recorded families, then
            // linked families. isConfirmedUpToDate is called only if one of them holds.
            withTimeoutOrNull(SKIP_CHECK_TIMEOUT) {
                (onboardedThisRound || onboardedFamilies.contains(user.userId, family) || linkedFamilies().contains(family)) && isConfirmedUpToDate(
                    serialNumber,
                    family,
                )
            } == true // A timed-out check is an unknown, and an unknown guides rather than skips.
        } catch (ce: CancellationException) {
            throw ce
        } catch (thrown: Throwable) {
            // Any failure other than cancellation, errors included, counts as no skip.
            Logger.warn("Cannot tell whether $serialNumber can skip onboarding: $thrown")
            false
        }

        if (skips) {
            Logger.info("Onboarding skipped for $serialNumber: $family already known and up to date")
        }

        return skips
    }

    private suspend fun resolveOwnership(serialNumber: String): DeviceOwnership {
        // A not-found failure means the server has no registration for this serial. Any other
        // failure leaves ownership UNKNOWN.
        val registeredProduct = registeredProductService.getProductBySerialNumber(serialNumber).getOrElse { thrown ->
            if (thrown.isNotFound()) {
                return NOT_REGISTERED
            }

            Logger.error("Cannot read the registered product of $serialNumber", thrown)

            return UNKNOWN
        }

        // A link to any user, not only the current one, yields LINKED; a failed check yields
        // UNKNOWN.
        return linkService.isProductLinkedToAnyUser(registeredProduct.productId)
            .onFailure { thrown ->
                Logger.error("Cannot check the owner of product ${registeredProduct.productId}", thrown)
            }
            .fold(
                onSuccess = { if (it) LINKED else UNLINKED },
                onFailure = { UNKNOWN },
            )
    }
}
