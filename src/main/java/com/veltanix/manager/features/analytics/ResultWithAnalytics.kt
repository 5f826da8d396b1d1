/*
 * Logs an analytics event for a Result and returns that same Result, so the call can be chained
 * after the work it reports on. A success becomes eventType plus "_success", and a failure becomes
 * eventType plus "_error". The value or error text is passed through clipForAnalytics before it is
 * logged.
 */
package com.veltanix.manager.features.analytics

/**
 * Fires an analytics event with a `_success` or `_error` suffix based on the result, then
 * returns [Result] unchanged. Use [errorsOnly] to suppress the success event when only failures
 * matter.
 */
suspend fun <T> Result<T>.resultWithAnalytics(
    analyticsManager: AnalyticsManager,
    eventType: String,
    errorsOnly: Boolean = false,
    additionalProperties: Map<String, String> = emptyMap(),
): Result<T> {
    if (errorsOnly && isSuccess) return this

    val result = when (isSuccess) {
        true -> {
            eventType + "_success" to successProperties()
        }
        false -> {
            eventType + "_error" to mapOf("error" to exceptionOrNull().toString().clipForAnalytics())
        }
    }

    // Map plus keeps the right-hand value, so a result or error entry replaces any
    // additionalProperties entry with the same key.
    analyticsManager.logEvent(result.first, additionalProperties + result.second)
    return this
}

private fun <T> Result<T>.successProperties(): Map<String, String> {
    // A null or Unit value adds no result entry, so only additionalProperties are logged.
    val result = getOrNull()?.takeUnless { it is Unit } ?: return emptyMap()
    return mapOf("result" to result.toString().clipForAnalytics())
}

private const val ANALYTICS_STRING_MAX = 200

/**
 * Replaces the account name after `/Users/`, `/home/` or `C:\Users\` with `~`, then clips
 * past [ANALYTICS_STRING_MAX].
 */
fun String.clipForAnalytics(): String {
    val redacted = homeFolderAccount.replace(this) { "${it.groupValues[1]}~" }
    if (redacted.length <= ANALYTICS_STRING_MAX) return redacted

    // For a 250-char string this keeps the first 200 chars, then adds "…(250 chars)".
    return "${redacted.take(ANALYTICS_STRING_MAX)}…(${redacted.length} chars)"
}

/** Group 1 is the home-folder prefix; the account name after it is matched but dropped. */
private val homeFolderAccount = Regex("""(/Users/|/home/|[A-Za-z]:\\Users\\)[^/\\\s"']+""")
