package com.veltanix.manager.features.analytics

/** One diagnostics event with its properties. */
public data class RemoteDiagnostics(
    val eventName: String,
    val properties: Map<String, String>,
)
