package com.veltanix.manager.features.analytics

import com.veltanix.backend.BackendStandIn
import com.veltanix.manager.features.app_database.openPhaseManagerDatabase
import com.veltanix.manager.features.app_exit.flushBeforeExit
import com.veltanix.manager.features.app_update.AppInfoRepository
import com.veltanix.manager.features.server_http_client.ClientHolder
import com.veltanix.manager.features.user.UserRepositoryImpl
import io.ktor.client.plugins.defaultRequest
import java.io.File
import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.io.TempDir

/** Events logged by screens go into the encrypted database and reach the stand-in's event endpoint. */
class AnalyticsPipelineTest {
    /**
     * Fixed app context for the events; the setters do nothing and the remaining getters answer
     * null.
     */
    private val appInfo = object : AppInfoRepository {
        override suspend fun getAppContext() = AppContext("Manager", "1.0.0", "linux", "x64", null, null, "6", "install-1", "session-1")
        override suspend fun setAppVersion(appVersion: String) = Unit
        override suspend fun getCurrentAppVersion(): String? = null
        override suspend fun getPreferredLocalisation(): String? = null
        override suspend fun setPreferredLocalisation(value: String?) = Unit
    }

    @Test
    fun `a full batch goes out at once, the rest at exit, and a failed send keeps the events`(@TempDir dir: Path) = runBlocking {
        val backend = BackendStandIn(log = {})
        val server = backend.start(0)
        // A fresh database file in the temp dir, opened with a 32-byte key built from the byte
        // indexes.
        val db = openPhaseManagerDatabase(File(dir.toFile(), "db"), ByteArray(32) { it.toByte() })
        val users = UserRepositoryImpl(db.userDao(), db.userPrefDao(), dir.toFile())
        val http = ClientHolder(users, {}, logHttpTraffic = false).httpClient
            .config { defaultRequest { url("http://127.0.0.1:${server.address.port}/") } }
        // SupervisorJob keeps one failing child from cancelling the manager's other coroutines;
        // the scope is cancelled at the end of the test.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        val manager = AnalyticsManagerImpl(EventRepositoryImpl(db.eventDao()), EventServiceImpl(http), users, appInfo, PhaseAnalyticsTracker(), scope)
        val sent = { backend.state.events.map { it["event_type"]!!.jsonPrimitive.content } }

        repeat(50) { manager.logEvent("screen_$it", mapOf("n" to "$it")) }
        withTimeout(20_000) { while (sent().size < 50 || db.eventDao().countNow() > 0) delay(50) }
        assertEquals((0 until 50).map { "screen_$it" }, sent())

        // Fewer than a batch wait five minutes, so they leave at exit.
        repeat(3) { manager.logEvent("late_$it", emptyMap()) }
        // flushBeforeExit runs with user.home pointed at the temp dir, and the previous value is
        // put back in finally even if the flush throws.
        val home = System.getProperty("user.home")
        System.setProperty("user.home", dir.toString())
        try { flushBeforeExit(manager) } finally { System.setProperty("user.home", home) }
        // The late events must follow the first 50 directly, in the order they were logged.
        assertEquals(listOf("late_0", "late_1", "late_2"), sent().drop(50))
        assertEquals(0L, db.eventDao().countNow())

        // With the server gone the transfer cannot deliver, and the single offline event is
        // expected to stay in the table.
        server.stop(0)
        manager.logEvent("offline", emptyMap())
        manager.transferAllEvents()
        assertEquals(1L, db.eventDao().countNow())
        scope.cancel()
        db.close()
    }
}
