/*
 * Checks DeviceReadinessCheck.confirm with scripted probes. One probe throws, then hangs, then
 * answers, and is reported ready. One probe always replies false; it is asked exactly three times
 * and ends with DeviceNotRespondingException. A probe not expected to answer gives no failure.
 */
package com.veltanix.manager.features.phase_device_readiness

import com.veltanix.manager.product.ProductFamily
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.test.runTest

class DeviceReadinessCheckTest {
    /**
     * Each answers() call runs the next scripted reply in order and counts it in asked. Once the
     * list runs out, the next call throws.
     */
    private class Probe(val replies: List<suspend () -> Boolean>, override val isExpectedToAnswer: Boolean = true) : DeviceReadinessProbe {
        override val family = ProductFamily.UNKNOWN
        var asked = 0
        override suspend fun answers() = replies[asked++]()
    }

    @Test
    fun `a device answering after a failure and a timeout is ready, one that never answers blocks the install`() = runTest {
        val check = DeviceReadinessCheck()
        // The second reply suspends until it is cancelled, so this passes only if confirm abandons
        // that attempt and asks again.
        val late = Probe(listOf({ error("pipe broken") }, { awaitCancellation() }, { true }))
        assertEquals(DeviceReadiness.ANSWERS, check.confirm(late))
        // Four replies are scripted but only three are expected to be used, so a fourth ask would
        // still return false and would be caught by the count assertion.
        val silent = Probe(List(4) { { false } })
        val readiness = check.confirm(silent)
        assertEquals(3, silent.asked)
        assertIs<DeviceNotRespondingException>(readiness.failureOrNull())
        // Even with no replies at all, a probe with isExpectedToAnswer false is expected to give a
        // readiness with no failure.
        assertNull(check.confirm(Probe(emptyList(), isExpectedToAnswer = false)).failureOrNull())
    }
}
