/*
 * Holds one observable value that starts as null. Only the first recorded store type sticks, and
 * later calls are ignored.
 */
package com.veltanix.manager.features.server_http_client

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Records the first store type that accepted a handshake the JVM's own
 * certificate list rejected.
 */
object OsTrustUsage {
    private val store = MutableStateFlow<String?>(null)
    val acceptedBy: StateFlow<String?> = store.asStateFlow()

    internal fun recordAcceptedBy(storeType: String) {
        store.compareAndSet(null, storeType)
    }
}
