/*
 * Keeps a StateFlow that pushes and polls both write, using a push counter under one lock to
 * decide which write wins.
 */
package com.veltanix.manager.features.app_wifi

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * A status mirror updated both by pushes and by polls. [poll] stores its result only if
 * no [push] arrived during its read, so a poll can't overwrite a newer push.
 */
internal class PushedStatus<T>(initial: T) {
    private val lock = Any()
    /**
     * Only compared for equality, so it just has to change on every push.
     */
    private var pushes = 0L
    private val _value = MutableStateFlow(initial)
    val value: StateFlow<T> = _value.asStateFlow()

    fun push(status: T) = synchronized(lock) {
        pushes++
        _value.value = status
    }

    /** Reads fresh state outside the lock; stores it only if no push landed during the read. */
    fun poll(read: () -> T) {
        // Example: seen is 3, a push during read() makes pushes 4, so fresh is dropped and the
        // pushed value stays.
        val seen = synchronized(lock) { pushes }
        val fresh = read()
        synchronized(lock) { if (pushes == seen) _value.value = fresh }
    }
}
