/*
 * Shows an About dialog listing app, OS, rendering, libusb and JVM details, and copies the same
 * details as plain text to the clipboard before closing. AboutDialog first shows a snapshot whose
 * libusb field reads "Loading...", then swaps in a full snapshot built on an IO thread by
 * getTechnicalInfo. getTechnicalInfo reads JVM system properties and relies on renderingLabel and
 * getLibUsbVersionLabel for the two values that need a lookup. InfoRow renders one TechnicalInfo
 * field on screen, and toClipboardString renders all of them as text.
 */
package com.veltanix.manager.ui_components.jvm_dialogs_box

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.logger.Logger
import com.veltanix.manager.features.app_theme.AppThemeState
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.usb_worker.getIsolatedLibUsbVersionLabel
import com.veltanix.manager.features.usb_worker.isUsbIsolationEnabled
import com.veltanix.manager.ui_components.buttons.PhaseButton
import com.veltanix.manager.utils.composeRenderApi
import com.veltanix.manager.utils.setText
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.about_app_version
import com.veltanix.phase_manager.resources.about_architecture
import com.veltanix.phase_manager.resources.about_copy_info_and_close
import com.veltanix.phase_manager.resources.about_environment
import com.veltanix.phase_manager.resources.about_java_home
import com.veltanix.phase_manager.resources.about_jvm_name
import com.veltanix.phase_manager.resources.about_jvm_vendor
import com.veltanix.phase_manager.resources.about_jvm_version
import com.veltanix.phase_manager.resources.about_libusb_version
import com.veltanix.phase_manager.resources.about_rendering
import com.veltanix.phase_manager.resources.menu_about_phase_manager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jetbrains.compose.resources.stringResource
import org.jetbrains.skiko.GraphicsApi

/**
 * A dialog showing application and environment information.
 */
@Composable
fun AboutDialog(
    appThemeState: AppThemeState? = null,
    onDismissRequest: () -> Unit,
) {
    // Passing "Loading..." skips the default libusb lookup, so the first frame never waits on it;
    // every other field is already real here, and remember keeps this state across recompositions.
    var info by remember { mutableStateOf(getTechnicalInfo("Loading...")) }
    val clipboard = LocalClipboard.current
    val scope = rememberCoroutineScope()

    // Keyed on Unit, this runs once each time the dialog enters composition. The slow libusb
    // lookup runs on Dispatchers.IO, and assigning the result to info triggers a recomposition
    // with the real label.
    LaunchedEffect(Unit) {
        info = withContext(Dispatchers.IO) {
            getTechnicalInfo()
        }
    }

    BaseDialog(
        title = stringResource(Res.string.menu_about_phase_manager),
        onDismissRequest = onDismissRequest,
        appThemeState = appThemeState,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(4.dp))

        // weight(1f) gives the rows only the height left over after the spacers and the button, so
        // a long list scrolls instead of pushing the button out of view.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(
                text = stringResource(Res.string.menu_about_phase_manager),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleLarge
            )

            HorizontalDivider(
                modifier = Modifier.padding(vertical = 8.dp),
                color = MaterialTheme.colorScheme.outlineVariant
            )

            Spacer(Modifier.height(8.dp))

            InfoRow(stringResource(Res.string.about_app_version), info.appVersion)
            InfoRow(stringResource(Res.string.about_environment), info.environment)
            // The label is a literal rather than a string resource, and name and version are
            // joined as "name (version)", the same format the clipboard text uses.
            InfoRow("OS", "${info.osName} (${info.osVersion})")
            InfoRow(stringResource(Res.string.about_architecture), info.osArch)
            InfoRow(stringResource(Res.string.about_rendering), info.rendering)
            InfoRow(stringResource(Res.string.about_libusb_version), info.libusbVersion)
            InfoRow(stringResource(Res.string.about_jvm_name), info.jvmName)
            InfoRow(stringResource(Res.string.about_jvm_version), info.jvmVersion)
            InfoRow(stringResource(Res.string.about_jvm_vendor), info.jvmVendor)
            InfoRow(stringResource(Res.string.about_java_home), info.javaHome)
        }

        Spacer(Modifier.height(16.dp))

        PhaseButton(
            text = stringResource(Res.string.about_copy_info_and_close),
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                scope.launch {
                    // The dialog closes only after setText returns inside the coroutine. If the
                    // user clicks before the IO lookup finishes, the copied text still contains
                    // "Loading..." for libusb.
                    clipboard.setText(info.toClipboardString())
                    onDismissRequest()
                }
            }
        )
    }
}

/**
 * Callers can pass a placeholder to avoid the libusb lookup in the default argument. Any missing
 * system property becomes "Unknown", and appVersion and environment are fixed literals.
 */
internal fun getTechnicalInfo(
    libusbVersion: String = getLibUsbVersionLabel()
): TechnicalInfo {
    val osName = System.getProperty("os.name") ?: "Unknown"

    return TechnicalInfo(
        appVersion = "1.0.0",
        environment = "prod",
        osName = osName,
        osVersion = System.getProperty("os.version") ?: "Unknown",
        osArch = System.getProperty("os.arch") ?: "Unknown",
        rendering = renderingLabel(),
        libusbVersion = libusbVersion,
        jvmName = System.getProperty("java.vm.name") ?: "Unknown",
        jvmVersion = System.getProperty("java.version") ?: "Unknown",
        jvmVendor = System.getProperty("java.vendor") ?: "Unknown",
        javaHome = System.getProperty("java.home") ?: "Unknown"
    )
}

/**
 * With isolation enabled, the isolated worker supplies the label. Otherwise LibUsb is loaded by
 * name and its static getVersion is called through reflection (invoke with a null receiver), so
 * the class only has to exist at runtime. Any Throwable, such as a missing class or a linkage
 * error, is logged and yields "Unknown".
 */
private fun getLibUsbVersionLabel(): String {
    if (isUsbIsolationEnabled) {
        return getIsolatedLibUsbVersionLabel()
    }

    return try {
        val libUsbClass = Class.forName("org.usb4java.LibUsb")
        val getVersionMethod = libUsbClass.getMethod("getVersion")
        val version = getVersionMethod.invoke(null)
        version.toString()
    } catch (e: Throwable) {
        Logger.error("Failed to get LibUsb version", e)
        "Unknown"
    }
}

/**
 * A null API yields "Unknown". The three GPU backends get readable names, both software modes
 * become "Software (CPU)", and any other constant is shown by its enum name.
 */
private fun renderingLabel(): String {
    val api = composeRenderApi() ?: return "Unknown"
    return when (api) {
        GraphicsApi.OPENGL -> "OpenGL (GPU)"
        GraphicsApi.DIRECT3D -> "Direct3D (GPU)"
        GraphicsApi.METAL -> "Metal (GPU)"
        GraphicsApi.SOFTWARE_COMPAT,
        GraphicsApi.SOFTWARE_FAST -> "Software (CPU)"

        else -> api.name
    }
}

/**
 * trimIndent strips the shared indentation and the blank first and last lines, so the text starts
 * at "App Version:" with one field per line, in the dialog's row order.
 */
private fun TechnicalInfo.toClipboardString(): String {
    return """
        App Version: $appVersion
        Environment: $environment
        OS: $osName ($osVersion)
        Architecture: $osArch
        Rendering: $rendering
        LibUsb Version: $libusbVersion
        JVM Name: $jvmName
        JVM Version: $jvmVersion
        JVM Vendor: $jvmVendor
        Java Home: $javaHome
    """.trimIndent()
}

@Composable
private fun InfoRow(label: String, value: String) {
    // Each row stacks a small gray label above a larger value, and both texts take the full width.
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp)) {
        Text(
            text = label,
            color = AppColors.grayLight,
            fontSize = 12.sp
        )
        Text(
            text = value,
            fontSize = 14.sp,
            lineHeight = 20.sp
        )
    }
}
