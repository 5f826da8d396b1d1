/*
 * Turns an image path into a Compose Painter, and shrinks Skia images to fit a size limit.
 * painterFromResourcePath routes SVG paths to rememberSvgResource, file-like paths to
 * rememberBitmapFile and every other path to rememberBitmapResource. Resource bitmaps are kept
 * decoded, and SVGs are kept as raw bytes, in two 128-entry LRU caches keyed by reader and path.
 * Files are read from disk again each time a new path is remembered. Any failure returns the
 * painter for fallbackPath instead.
 */
package com.veltanix.manager.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.platform.LocalDensity
import com.veltanix.logger.Logger
import com.veltanix.manager.ui_components.PhaseIcon
import java.io.File
import java.net.URI
import kotlin.math.min
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.decodeToImageBitmap
import org.jetbrains.compose.resources.decodeToSvgPainter
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Canvas
import org.jetbrains.skia.Image
import org.jetbrains.skia.ImageInfo
import org.jetbrains.skia.Paint
import org.jetbrains.skia.Rect

val assetDir = FileLocations.assetsFolder().toFile()
/**
 * The key holds the reader as well as the path, so the same path read through two different
 * readers gets two separate entries.
 */
private val bitmapResourceCache = LruCache<Pair<ResourceReader, String>, ImageBitmap>(128)
/**
 * SVGs are cached as bytes, not painters, because the painter is built for one density.
 */
private val svgResourceBytesCache = LruCache<Pair<ResourceReader, String>, ByteArray>(128)

/**
 * Scales down and keeps the aspect ratio, and never scales up. For example, 800x400 with a 200x200
 * limit gives ratios 0.25 and 0.5, so the scale is 0.25 and the result is 200x100.
 */
fun resizeImage(image: Image, maxWidth: Int, maxHeight: Int): Image {
    val imgWidth = image.width
    val imgHeight = image.height

    if (imgWidth <= maxWidth && imgHeight <= maxHeight) {
        // The same instance is returned, not a copy.
        return image // No need to resize
    }

    val widthRatio = maxWidth.toFloat() / imgWidth
    val heightRatio = maxHeight.toFloat() / imgHeight
    val scaleFactor = min(widthRatio, heightRatio)

    // toInt truncates, so the new size is rounded down.
    val newWidth = (imgWidth * scaleFactor).toInt()
    val newHeight = (imgHeight * scaleFactor).toInt()

    val bitmap = Bitmap()
    bitmap.allocPixels(ImageInfo.makeN32Premul(newWidth, newHeight))

    val canvas = Canvas(bitmap)
    val paint = Paint()
    canvas.drawImageRect(
        image,
        Rect(0f, 0f, imgWidth.toFloat(), imgHeight.toFloat()),
        Rect(0f, 0f, newWidth.toFloat(), newHeight.toFloat()),
        paint,
        true
    )

    return Image.makeFromBitmap(bitmap)
}

@Composable
fun painterFromResourcePath(
    resourcePath: String,
    fallbackPath: String = PhaseIcon.ERROR_LOADING_IMAGE.path,
    resources: ResourceReader = CoreResources
): Painter {
    // The SVG check comes first, so "/tmp/x.svg" still goes through the resource reader. A path
    // containing "assets" anywhere, such as "icons/assets/a.png", takes the file route.
    return if (resourcePath.substringAfterLast(".") == "svg") {
        rememberSvgResource(resourcePath, fallbackPath, resources)
    } else if (
        resourcePath.startsWith("file:") ||
        resourcePath.startsWith("/") ||
        resourcePath.contains("assets")
    ) {
        rememberBitmapFile(resourcePath, fallbackPath)
    } else {
        rememberBitmapResource(resourcePath, fallbackPath, resources)
    }
}

@Composable
fun rememberBitmapResource(
    path: String,
    fallbackPath: String = PhaseIcon.ERROR_LOADING_IMAGE.path,
    resources: ResourceReader = CoreResources
): Painter {
    // Read or decode errors become null. getOrPut stores only after compute returns, so a failed
    // path is retried on the next recomposition that re-runs remember.
    val painter = remember(resources, path) {
        runCatching {
            BitmapPainter(
                bitmapResourceCache.getOrPut(resources to path) {
                    readResourceBytes(resources, path).decodeToImageBitmap()
                }
            )
        }.getOrNull()
    }
    // The fallback goes through painterFromResourcePath, so it can be an SVG, a file or a bitmap
    // resource.
    return painter ?: painterFromResourcePath(fallbackPath)
}

@OptIn(InternalResourceApi::class)
@Composable
fun rememberSvgResource(
    path: String,
    fallbackPath: String = PhaseIcon.ERROR_LOADING_IMAGE.path,
    resources: ResourceReader = CoreResources
): Painter {
    val density = LocalDensity.current
    // Density is part of the key, so a density change decodes the cached bytes again without
    // reading them again.
    val painter = remember(density, resources, path) {
        runCatching {
            svgResourceBytesCache.getOrPut(resources to path) {
                readResourceBytes(resources, path)
            }.decodeToSvgPainter(density)
        }.getOrNull()
    }
    return painter ?: painterFromResourcePath(fallbackPath)
}

private fun readResourceBytes(resources: ResourceReader, resourcePath: String): ByteArray {
    // Blocks the caller until the read finishes. In these composables that caller is the composing
    // thread, inside remember.
    return runBlocking {
        resources.readBytes(resourcePath)
    }
}

@Composable
fun rememberBitmapFile(
    path: String, fallbackPath: String = PhaseIcon.ERROR_LOADING_IMAGE.path
): Painter {
    // Keying on the normalized path makes "file:" URIs and plain paths that give the same string
    // share one remembered painter.
    val normalizedPath = path.toLocalFilePath()
    val painter = remember(normalizedPath) {
        loadBitmapFilePainter(normalizedPath)
    }
    return painter ?: painterFromResourcePath(fallbackPath)
}

/**
 * Returns null for a missing file without logging. Decode failures are logged and also return
 * null. Plain paths pass through toLocalFilePath unchanged, so normalizing a second time has no
 * effect.
 */
fun loadBitmapFilePainter(path: String): Painter? {
    val file = File(path.toLocalFilePath())
    if (!file.exists()) {
        return null
    }
    return runCatching {
        BitmapPainter(Image.makeFromEncoded(file.readBytes()).toComposeImageBitmap())
    }.onFailure {
        Logger.error("Cannot decode image file ${file.path}", it)
    }.getOrNull()
}

private fun String.toLocalFilePath(): String {
    if (!startsWith("file:")) {
        return this
    }
    // "file:/tmp/a%20b.png" becomes "/tmp/a b.png". An opaque URI such as "file:rel/x.png" makes
    // File(URI) throw, so the prefix is stripped instead, giving "rel/x.png".
    return runCatching { File(URI(this)).path }.getOrNull()
        ?: removePrefix("file:")
}

/**
 * Produces an absolute "file:" URI, which painterFromResourcePath sends to the file loader.
 */
fun localFileResourcePath(path: String): String {
    return File(path).toURI().toString()
}
