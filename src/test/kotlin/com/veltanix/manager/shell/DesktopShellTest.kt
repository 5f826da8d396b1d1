/*
 * Tests desktop shell pieces: the single-instance hand-off between two JVMs, deep links turned
 * into intents, finding a legacy app's settings, and the guard refusing quit while an operation is
 * held. SingleInstanceManager and ExternalUriHandler are process-wide objects, so their state
 * carries across tests in one JVM. The hand-off test passes the instance folder to the child JVM
 * so both processes use the same temporary folder.
 */
package com.veltanix.manager.shell

import com.veltanix.manager.features.analytics.AnalyticsManager
import com.veltanix.manager.features.app_exit.CriticalOperation
import com.veltanix.manager.features.app_exit.CriticalOperationGuard
import com.veltanix.manager.features.app_navigation.routing.ExternalIntent
import com.veltanix.manager.features.app_navigation.routing.ExternalIntentResolverImpl
import com.veltanix.manager.features.legacy_app.LegacyAppFilesJvm
import com.veltanix.manager.features.legacy_app.legacyAppLocations
import com.veltanix.manager.features.legacy_app.legacyRefreshToken
import com.veltanix.manager.features.os_power.NoKeepAwake
import com.veltanix.manager.features.os_power.OsTerminationBlock
import com.veltanix.manager.utils.DesktopPlatform
import com.veltanix.manager.utils.ExternalUriHandler
import com.veltanix.manager.utils.SingleInstanceManager
import java.nio.file.Files
import java.nio.file.Path
import kotlin.system.exitProcess
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class DesktopShellTest {

    @Test
    fun `a second start hands its link to the first over loopback and stops`(@TempDir dir: Path) = runBlocking {
        // The property points the instance files at the temporary folder, and the child JVM gets
        // the same folder through -D.
        System.setProperty("phase.singleInstance.folder", dir.toString())
        // The first acquire, with no link, takes the instance.
        assertTrue(SingleInstanceManager.acquire(null, null))
        // A fresh JVM with this test's classpath runs SecondStart with a sign-in link.
        val second = ProcessBuilder(
            "${System.getProperty("java.home")}/bin/java", "-cp", System.getProperty("java.class.path"),
            "-Dphase.singleInstance.folder=$dir", SecondStart::class.java.name, "phase-manager://sign-in",
        ).inheritIO().start()
        // Exit code 1 means the child's acquire failed because this process holds the instance.
        assertEquals(1, second.waitFor())
        // The link the child handed over arrives in this process's restore requests.
        assertEquals("phase-manager://sign-in", withTimeout(10_000) { SingleInstanceManager.restoreRequests.first() }.uri)
    }

    @Test
    fun `phase-manager links become intents, other links are ignored`() {
        // The resolver sees links passed to the global ExternalUriHandler.
        val resolver = ExternalIntentResolverImpl(emptyList())
        ExternalUriHandler.onNewUri("phase-manager://sign-in?email=a%40b.c")
        assertEquals(ExternalIntent.OpenSignIn("a@b.c"), resolver.pending.value)
        // onApplied() clears the pending intent, so the null below shows that both later links
        // were ignored, not that the first was left over.
        resolver.onApplied()
        ExternalUriHandler.onNewUri("other-app://sign-up")
        ExternalUriHandler.onNewUri("phase-manager://unknown-page")
        assertNull(resolver.pending.value)
    }

    @Test
    fun `the legacy import finds the old app and its refresh token`(@TempDir home: Path) {
        val roaming = home.resolve("roaming")
        val config = roaming.resolve("phase-manager").resolve("config.json")
        Files.createDirectories(config.parent)
        Files.writeString(config, """{"user-account-data":{"refresh_token":"legacy-token"}}""")
        // On Windows the old app's config sits under roaming/phase-manager/config.json.
        val locations = legacyAppLocations(DesktopPlatform.Windows, home, roaming, home.resolve("local"))
        val files = LegacyAppFilesJvm(locations, home.resolve("record.json"))
        assertTrue(files.hasLegacyFootprint())
        // The token is read from user-account-data.refresh_token.
        assertEquals("legacy-token", files.readLegacySettings()?.let(::legacyRefreshToken))
    }

    @Test
    fun `quit is refused while an operation is held, then allowed`() = runBlocking {
        val osBlock = mutableListOf<String>()
        // The guard runs in this runBlocking scope and records OS block starts and stops into
        // osBlock.
        val guard = CriticalOperationGuard(
            NoKeepAwake,
            object : OsTerminationBlock {
                override fun start(reason: String, onRefused: () -> Unit) { osBlock += reason }
                override fun stop() { osBlock += "stop" }
            },
            object : AnalyticsManager {
                override suspend fun logEvent(eventType: String, properties: Map<String, String>) = Unit
                override suspend fun transferAllEvents() = Unit
            },
            this,
            osReason = { "flashing" },
        )
        // Inside hold() quit is refused and reported as blocked by the held operation. Afterwards
        // both are cleared.
        guard.hold(CriticalOperation.FirmwareUpdate) {
            assertTrue(guard.refusesQuit())
            assertEquals(CriticalOperation.FirmwareUpdate, guard.blockedQuit.value)
        }
        assertFalse(guard.refusesQuit())
        assertNull(guard.blockedQuit.value)
        // The OS block started once with the reason "flashing" and was stopped on release.
        assertEquals(listOf("flashing", "stop"), osBlock)
    }
}

/** The second start, run in its own JVM: exits 1 when it handed its link over. */
object SecondStart {
    @JvmStatic
    fun main(args: Array<String>) {
        // Exits 0 when this process gets the instance itself.
        exitProcess(if (SingleInstanceManager.acquire(args[0], null)) 0 else 1)
    }
}
