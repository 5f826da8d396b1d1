/*
 * A thread-safe LRU cache whose map keeps entries in access order and evicts the least recently
 * used one after an insert goes past maxSize.
 */
package com.veltanix.manager.utils

import java.util.LinkedHashMap

class LruCache<K : Any, V : Any>(private val maxSize: Int) {
    init {
        require(maxSize > 0) { "maxSize must be positive, was $maxSize" }
    }

    private val lock = Any()
    /**
     * The true argument sets access order, so every read moves the entry to the newest end.
     */
    private val entries = object : LinkedHashMap<K, V>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>): Boolean {
            return size > maxSize
        }
    }

    fun getOrPut(key: K, compute: () -> V): V {
        synchronized(lock) { entries[key] }?.let { return it }
        // compute runs outside the lock, so two threads may both compute a value for the same key.
        // putIfAbsent keeps the first value stored, and both callers get that value.
        val computed = compute()
        return synchronized(lock) { entries.putIfAbsent(key, computed) ?: computed }
    }
}
