/*
 * Collects suspending save callbacks from any number of callers and runs them together on demand.
 * A caller registers once, keeps the returned remover, and calls it when its save is no longer
 * pending.
 */
package com.veltanix.manager.features.app_exit

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Shared holder of pending device saves.
 *
 * Callers register a suspending **flush** with [register]; [flushAll] runs every
 * currently registered flush and waits for all of them to complete.
 */
class PendingDeviceSaves {
    
    /**
     * The registered flushes. Held in a [MutableStateFlow] so that additions and removals
     * are applied atomically via `update`.
     */
    private val flushes = MutableStateFlow<List<suspend () -> Unit>>(emptyList())
    
    /**
     * Adds the given flush to the list of pending device saves.
     *
     * @return A function that removes this flush (by identity) from the list again.
     */
    fun register(flush: suspend () -> Unit): () -> Unit {
        // Each update builds a new list, so a flushAll that has already read the list keeps its
        // snapshot; registering the same lambda twice adds it twice.
        flushes.update { it + flush }
        // Comparing with !== removes every entry that is this exact lambda instance, including
        // duplicates; calling the remover again changes nothing.
        return { flushes.update { list -> list.filter { it !== flush } } }
    }
    
    /**
     * Runs all currently registered flushes concurrently and waits for their completion.
     */
    suspend fun flushAll() {
        coroutineScope {
            // Flushes registered after this read are not run; if one throws, coroutineScope
            // cancels the rest and rethrows, and an empty list returns at once.
            flushes.value.map { flush -> async { flush() } }.awaitAll()
        }
    }
}
