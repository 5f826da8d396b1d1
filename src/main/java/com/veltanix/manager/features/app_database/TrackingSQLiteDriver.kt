/*
 * Wraps every connection from the delegate driver so that closing it drops it from a concurrent
 * set, letting closeAll close whatever remains open. The set's iterator tolerates connections
 * being added or removed while closeAll walks it.
 */
package com.veltanix.manager.features.app_database

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteDriver
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import java.util.concurrent.ConcurrentHashMap

/**
 * A [SQLiteDriver] whose reason for existing is [closeAll].
 *
 * It keeps track of every connection it opens until that connection is closed, so the
 * remaining ones can all be closed at once.
 */
class TrackingSQLiteDriver(
    private val delegate: SQLiteDriver = BundledSQLiteDriver(),
) : SQLiteDriver {

    internal val activeConnections: ConcurrentHashMap.KeySetView<SQLiteConnection, Boolean> =
        ConcurrentHashMap.newKeySet()

    override fun open(fileName: String): SQLiteConnection {
        val connection = delegate.open(fileName)
        val wrapped = object : SQLiteConnection by connection {
            override fun close() {
                try {
                    connection.close()
                } finally {
                    // finally forgets the wrapper even when the underlying close throws; `this` is
                    // the same wrapper object added below.
                    activeConnections.remove(this)
                }
            }
        }
        activeConnections.add(wrapped)
        return wrapped
    }

    /** Closes every connection still open, ignoring failures, and forgets it. */
    fun closeAll() {
        val pending = activeConnections.iterator()
        while (pending.hasNext()) {
            // runCatching keeps one failing close from stopping the rest.
            runCatching { pending.next().close() }
            pending.remove()
        }
    }
}
