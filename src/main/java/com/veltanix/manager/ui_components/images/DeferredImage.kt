/*
 * Loads an image from a local file, a bundled resource or an HTTP address and draws it in Compose,
 * fading it in once it is ready. The LaunchedEffect resets the shared state, chooses a loader by
 * the source's type and prefix, and stores either a decoded bitmap or raw SVG bytes. A remembered
 * block keyed on those bytes and the screen density turns SVG bytes into a painter. The Box then
 * shows the loading slot, the error slot, the SVG or the bitmap, in that order of priority.
 */
package com.veltanix.manager.ui_components.images

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import com.veltanix.logger.Logger
import com.veltanix.phase_manager.resources.Res
import io.ktor.client.HttpClient
import io.ktor.client.request.request
import io.ktor.client.statement.readRawBytes
import io.ktor.http.HttpMethod
import java.io.File
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.decodeToSvgPainter
import org.jetbrains.skia.Image as SkiaImage

@Composable
fun DeferredImage(
    source: Any,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    contentDescription: String? = null,
    contentScale: ContentScale = ContentScale.Fit,
    fadeDurationInMs: Int = 0,
    onLoading: @Composable () -> Unit = {},
    onError: @Composable (Throwable) -> Unit = {},
) {
    var loadedImage by remember { mutableStateOf<ImageBitmap?>(null) }
    var svgBytes by remember { mutableStateOf<ByteArray?>(null) }
    var loadError by remember { mutableStateOf<Throwable?>(null) }
    // Starts true so the first frame shows onLoading before the effect has run.
    var isLoading by remember { mutableStateOf(true) }
    // Only a successful load sets this, so a failed load never starts the fade.
    var imageReady by remember { mutableStateOf(false) }

    // With the default of 0 ms the alpha jumps straight to 1; with 300 it ramps from 0 to 1 over
    // 300 ms after imageReady turns true.
    val imageAlpha by animateFloatAsState(
        targetValue = if (imageReady) 1f else 0f,
        animationSpec = tween(durationMillis = fadeDurationInMs),
        label = "imageAlphaAnimation",
    )

    val density = LocalDensity.current

    // Density is a key because the SVG painter's size depends on it; a decode failure is logged,
    // stored in loadError and becomes null through runCatching.
    val svgPainter = remember(svgBytes, density) {
        svgBytes?.let { bytes ->
            runCatching {
                @OptIn(ExperimentalResourceApi::class)
                bytes.decodeToSvgPainter(density)
            }.onFailure {
                Logger.error("Error decoding SVG from $source: ${it.message}", it)
                loadError = it
            }.getOrNull()
        }
    }

    // Restarts whenever source changes and cancels any load still running; the resets below keep
    // the previous image from showing and make the fade start again from 0.
    LaunchedEffect(source) {
        isLoading = true
        loadError = null
        loadedImage = null
        svgBytes = null
        imageReady = false

        try {
            when (source) {
                is String -> {
                    // Prefixes are checked in this order, and any other string is read as a plain
                    // file path; for example "file:/tmp/a.png" becomes the path "/tmp/a.png".
                    when {
                        source.startsWith("file:") -> {
                            val filePath = source.removePrefix("file:")
                            loadedImage = withContext(Dispatchers.IO) {
                                loadFromFile(File(filePath))
                            }
                        }
                        source.startsWith("resource:") || source.startsWith("files/") -> {
                            val resourcePath = source.removePrefix("resource:")
                            // SVG resources are kept as bytes and decoded in the svgPainter block;
                            // every other resource is decoded to a bitmap here.
                            if (resourcePath.endsWith(".svg")) {
                                svgBytes = Res.readBytes(resourcePath)
                            } else {
                                loadedImage = withContext(Dispatchers.IO) {
                                    SkiaImage.makeFromEncoded(Res.readBytes(resourcePath)).toComposeImageBitmap()
                                }
                            }
                        }
                        source.startsWith("http") -> {
                            loadedImage = withContext(Dispatchers.IO) {
                                loadFromUrl(source)
                            }
                        }
                        else -> {
                            loadedImage = withContext(Dispatchers.IO) {
                                loadFromFile(File(source))
                            }
                        }
                    }
                }
                is File -> {
                    loadedImage = withContext(Dispatchers.IO) {
                        loadFromFile(source)
                    }
                }
                else -> throw IllegalArgumentException("Unsupported source type: ${source::class.simpleName}")
            }
            // Reached only when no loader threw.
            imageReady = true
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            Logger.error("Error loading image from $source: ${e.message}", e)
            e.printStackTrace()
            loadError = e
        } finally {
            // Runs after both success and failure, so the loading slot is never left showing; a
            // cancelled load leaves the state to the load that replaced it.
            if (isActive) isLoading = false
        }
    }


    Box(modifier = modifier) {
        // Loading hides everything, and an error takes precedence over both image branches.
        when {
            isLoading -> onLoading()
            loadError != null -> onError(loadError!!)
            svgPainter != null -> {
                Image(
                    painter = svgPainter,
                    contentDescription = contentDescription,
                    modifier = Modifier
                        .matchParentSize()
                        .alpha(imageAlpha),
                    contentScale = contentScale,
                    colorFilter = if (color != Color.Unspecified) ColorFilter.tint(color) else null,
                )
            }
            loadedImage != null -> {
                Image(
                    bitmap = loadedImage!!,
                    contentDescription = contentDescription,
                    modifier = Modifier
                        .matchParentSize()
                        .alpha(imageAlpha),
                    contentScale = contentScale,
                    colorFilter = if (color != Color.Unspecified) ColorFilter.tint(color) else null,
                )
            }
        }
    }
}

/**
 * Reads the whole file into memory, and Skia works out the encoded format from the bytes.
 */
private suspend fun loadFromFile(file: File): ImageBitmap {
    return withContext(Dispatchers.IO) {
        val fileBytes = file.readBytes()
        val skiaImage = SkiaImage.makeFromEncoded(fileBytes)
        skiaImage.toComposeImageBitmap()
    }
}

private suspend fun loadFromUrl(url: String): ImageBitmap {
    return withContext(Dispatchers.IO) {
        // A new client is created for each call, and use closes it once the single GET request and
        // its body read are done.
        HttpClient().use { client ->
            val response = client.request(url) {
                method = HttpMethod.Get
            }
            val bytes = response.readRawBytes()
            val skiaImage = SkiaImage.makeFromEncoded(bytes)
            skiaImage.toComposeImageBitmap()
        }
    }
}
