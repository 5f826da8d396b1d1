package com.veltanix.manager.features.app_database

/**
 * Where the per-installation database key lives. Some platforms can persist a secret between runs;
 * others cannot, which is why reading the key is allowed to find nothing and writing it is allowed to fail.
 */
interface DatabaseKeyVault {
    fun read(): ByteArray?

    /**
     * Storage is allowed to fail; the key then lasts this session only.
     */
    fun write(key: ByteArray)
}
