package com.veltanix.manager.features.app_dev.logs

/** Search box state: the query text and whether it is matched case-sensitively or as a regex. */
data class LogQuery(
    val text: String = "",
    val caseSensitive: Boolean = false,
    val regex: Boolean = false,
)
