package com.veltanix.manager.features.app_database

import java.util.concurrent.atomic.AtomicReference

/**
 * Hands one database reset from where it is decided to where it can be reported.
 */
object DatabaseResets {

    private val pending = AtomicReference<DatabaseReset?>(null)

    /** Keeps only the earliest reset until it is taken. */
    fun record(reset: DatabaseReset) {
        pending.compareAndSet(null, reset)
    }

    fun take(): DatabaseReset? = pending.getAndSet(null)
}
