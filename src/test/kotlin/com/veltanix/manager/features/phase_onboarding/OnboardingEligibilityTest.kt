/*
 * eligibilityOf combines the server's ownership of each serial with the locally onboarded and
 * waived serials into one OnboardingEligibility per serial.
 */
package com.veltanix.manager.features.phase_onboarding

import com.veltanix.manager.features.phase_onboarding.OnboardingEligibility.CLAIMED
import com.veltanix.manager.features.phase_onboarding.OnboardingEligibility.UNCLAIMED
import com.veltanix.manager.features.phase_onboarding.OnboardingEligibility.UNKNOWN
import kotlin.test.Test
import kotlin.test.assertEquals

class OnboardingEligibilityTest {
    @Test
    fun `only a device the server knows as unowned is onboarded, and onboarded or waived ones never are`() {
        // The server's view: two serials for each of NOT_REGISTERED and UNLINKED, and one each for
        // LINKED and UNKNOWN.
        val owners = mapOf(
            "new" to DeviceOwnership.NOT_REGISTERED,
            "unlinked" to DeviceOwnership.UNLINKED,
            "linked" to DeviceOwnership.LINKED,
            "unknown" to DeviceOwnership.UNKNOWN,
            "done" to DeviceOwnership.UNLINKED,
            "legacy" to DeviceOwnership.NOT_REGISTERED,
        )
        // NOT_REGISTERED and UNLINKED map to UNCLAIMED, LINKED to CLAIMED and UNKNOWN to UNKNOWN.
        // An onboarded or waived serial is CLAIMED whatever the server says, and other, absent
        // from owners, still appears, so the result covers serials from all three inputs.
        val expected = mapOf(
            "new" to UNCLAIMED, "unlinked" to UNCLAIMED, "linked" to CLAIMED, "unknown" to UNKNOWN,
            "done" to CLAIMED, "legacy" to CLAIMED, "other" to CLAIMED,
        )
        assertEquals(expected, eligibilityOf(owners, onboarded = setOf("done", "other"), waived = setOf("legacy")))
    }
}
