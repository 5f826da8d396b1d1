/*
 * Each next call both increments a key's count in one shared, lock-guarded map and tests that
 * count.
 */
package com.veltanix.manager.features.analytics

/**
 * Counts calls per key and returns the new count when it is a power of two (1, 2, 4, 8, …),
 * `null` otherwise. Access to the counts is synchronized.
 */
class DoublingGate<K> {
    private val counts = HashMap<K, Int>()

    fun next(key: K): Int? {
        // For example, the third call stores 3 and returns null, and the fourth returns 4.
        val count = synchronized(counts) { ((counts[key] ?: 0) + 1).also { counts[key] = it } }
        // count is a power of two (1, 2, 4, …) exactly when count and (count - 1) == 0.
        return count.takeIf { it and (it - 1) == 0 }
    }
}
