/*
 * Lazily produces the key once, through the platform vault, replacing unopenable database files.
 */
package com.veltanix.manager.features.app_database

object DatabaseKeyStore {

    val key: ByteArray by lazy {
        loadDatabaseKey(
            vault = platformDatabaseKeyVault(),
            database = databaseFile(),
            deleteDatabase = ::deleteDatabaseFiles,
        )
    }
}
