/*
 * Extra crash-report data: flat string tags plus named blocks of values, both empty by default.
 */
package com.veltanix.manager.features.app_crash_handler

data class CrashContext(
    val tags: Map<String, String> = emptyMap(),
    // One block of values per context name.
    val contexts: Map<String, Map<String, Any?>> = emptyMap(),
)
