/*
 * Desktop helpers: opening a URL in the system browser, detecting a packaged build through a
 * system property, and a lenient JSON setup that serialises Compose Color with ColorSerializer.
 */
@file:JvmName("SystemKt")

package com.veltanix.manager.utils

import androidx.compose.ui.graphics.Color

import com.veltanix.logger.Logger

import java.awt.Desktop
import java.net.URI

import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule

private val json = Json {
    ignoreUnknownKeys = true
    serializersModule = SerializersModule {
        contextual(Color::class, ColorSerializer)
    }
}

fun openLinkInBrowser(url: String) {
    try {
        // Any failure, such as a malformed URI or no desktop support, is only logged, so callers
        // get no signal.
        Desktop.getDesktop().browse(URI(url))
    } catch (e: Exception) {
        Logger.error("openLinkInBrowser", e)
    }
}

/**
 * Tells whether the app runs from a packaged distribution, by checking
 * whether the `app.dir` system property is set.
 */
fun isPackagedApp(): Boolean {
    return System.getProperty("app.dir") != null
}
