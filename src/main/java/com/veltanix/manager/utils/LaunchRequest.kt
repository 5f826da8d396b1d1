/*
 * Turns a list of raw launch strings into a RestoreRequest, keeping the first link-shaped string
 * as its URI.
 */
@file:JvmName("SingleInstanceManagerKt")

package com.veltanix.manager.utils

import java.io.File

import kotlin.text.Regex

private val LINK_SHAPE = Regex("^[A-Za-z][A-Za-z0-9+.-]+://")

/**
 * Splits raw launch arguments into a request: the first link-shaped argument
 * as the URI, everything else as files. Blank arguments are dropped.
 */
fun launchRequest(arguments: List<String>): RestoreRequest {
    val (links, files) = arguments
        .filter { it.isNotBlank() }
        .partition { it.contains(LINK_SHAPE) }
    return RestoreRequest(
        uri = links.firstOrNull(),
        files = files.map { File(it) },
    )
}
