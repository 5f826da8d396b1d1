/*
 * Checks that compose resources bundled with the app resolve from the class path in a headless
 * run: a title and an OS reason of CriticalOperation, the release notes manifest, and the dev
 * tools menu label. Every string lookup goes through one English ResourceEnvironment built by
 * reflection. The manifest test also requires the running AppVersion to be listed among the
 * manifest's versions, so a version without a release notes entry fails here.
 */
package com.veltanix.manager.features.app_exit

import com.veltanix.manager.features.app.AppVersion
import com.veltanix.manager.features.app_update.ReleaseNotesManifest
import com.veltanix.manager.utils.coreResources
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.menu_dev_tools
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.jetbrains.compose.resources.DensityQualifier
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.LanguageQualifier
import org.jetbrains.compose.resources.RegionQualifier
import org.jetbrains.compose.resources.ResourceEnvironment
import org.jetbrains.compose.resources.ThemeQualifier
import org.jetbrains.compose.resources.getString
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class BundledResourcesTest {
    // The system environment asks AWT for the screen density, which fails headless; the library's
    // constructor is internal, so the test builds an English one through reflection.
    @OptIn(InternalResourceApi::class)
    private val english = ResourceEnvironment::class.java.constructors.single()
        .newInstance(LanguageQualifier("en"), RegionQualifier(""), ThemeQualifier.DARK, DensityQualifier.MDPI) as ResourceEnvironment

    @Test
    fun `quit-blocking texts and the release notes manifest load from the class path`() = runBlocking {
        assertEquals("Writing to device", getString(english, CriticalOperation.DeviceWrite.title))
        assertEquals("A firmware update is in progress.", getString(english, CriticalOperation.FirmwareUpdate.osReason))
        // The manifest is read as raw bytes and decoded to text before it is parsed as JSON.
        val manifest = coreResources.readBytes("files/appUpdateFeatureDescription/release_notes.json").decodeToString()
        // The current app version must appear in the manifest's versions list.
        assertTrue(AppVersion.get() in Json.decodeFromString(ReleaseNotesManifest.serializer(), manifest).versions)
    }

    @Test
    fun `the Tools menu row that opens the DevWindow is labelled`() = runBlocking {
        assertEquals("Developer tools", getString(english, Res.string.menu_dev_tools))
    }
}
