/*
 * Exercises FirmwareStressTestService with a fake FirmwareStressTarget that counts its flashes and
 * a fake UsbBusySignal. The first test runs one cycle and checks that every Step value appears in
 * the progress reports, that the last report counts one pass that needed retries, and that the
 * shared `running` flow is false again afterwards. The second test checks the refusals: a busy USB
 * signal, a `running` flow that is already true, and a cycle count of 0, none of which may reach
 * flashAll.
 */
package com.veltanix.manager.features.app_dev.firmware_stress

import com.veltanix.manager.features.phase_monitoring.UsbBusySignal
import com.veltanix.manager.product.ProductFamily
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking

class FirmwareStressTestServiceTest {
    /**
     * Fake target with one ready device whose firmware equals the embedded version; each flashAll
     * adds one to `flashes`, reports half progress and succeeds with the given retries map.
     */
    private class Target(val retries: Map<String, Int> = emptyMap()) : FirmwareStressTarget {
        var flashes = 0
        override val family = ProductFamily.UNKNOWN
        override fun devices() = flowOf(listOf(FirmwareStressDevice("deck", "SN1", "ready", "1.2.3", true)))
        override suspend fun embeddedFirmware() = "1.2.3"
        override suspend fun notReadyReason(): String? = null
        override suspend fun flashAll(onProgress: (Float) -> Unit): Result<FirmwareStressFlash> {
            flashes++
            onProgress(0.5f)
            return Result.success(FirmwareStressFlash(retries))
        }
    }

    private fun busy(isBusy: Boolean) = object : UsbBusySignal {
        override val family = ProductFamily.UNKNOWN
        override fun isUsbBusy() = isBusy
    }

    @Test
    fun `a cycle flashes, waits for the devices to settle, verifies and counts a pass after retries`() = runBlocking {
        val running = MutableStateFlow(false)
        val progress = mutableListOf<FirmwareStressTestProgress>()
        val target = Target(retries = mapOf("boot" to 1))
        // One cycle, with every progress report collected in order.
        val result = FirmwareStressTestService(listOf(busy(false)), running).runFirmwareStressTest(target, 1) { progress += it }
        assertTrue(result.isSuccess)
        assertEquals(1, target.flashes)
        // distinct keeps first occurrences, so every step must be reported, and reached for the
        // first time in the order Step.entries declares them.
        assertEquals(FirmwareStressTestProgress.Step.entries, progress.map { it.step }.distinct())
        // The non-empty retries map makes the single pass count under both passed and passed after
        // retry: 1 passed, 0 failed, 1 after retry.
        with(progress.last()) { assertEquals(listOf(1, 0, 1), listOf(passedCount, failedCount, passedAfterRetryCount)) }
        // The run must leave the shared running flag false.
        assertFalse(running.value)
    }

    @Test
    fun `a busy USB session, a second run or no cycles never flash`() = runBlocking {
        val target = Target()
        val busyRun = FirmwareStressTestService(listOf(busy(true)), MutableStateFlow(false)).runFirmwareStressTest(target, 3) {}
        // Only the end of the message is checked, so the service may put text before it.
        assertTrue(busyRun.exceptionOrNull()!!.message!!.endsWith("USB busy with another operation"))
        val alreadyRunning = FirmwareStressTestService(emptyList(), MutableStateFlow(true)).runFirmwareStressTest(target, 3) {}
        assertEquals("Firmware stress test already running", alreadyRunning.exceptionOrNull()?.message)
        assertTrue(FirmwareStressTestService(emptyList(), MutableStateFlow(false)).runFirmwareStressTest(target, 0) {}.isFailure)
        // The same target is used for all three refused runs, so `flashes` staying 0 covers each
        // of them.
        assertEquals(0, target.flashes)
    }
}
