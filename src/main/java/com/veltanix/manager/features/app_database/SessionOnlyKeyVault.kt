/*
 * A DatabaseKeyVault that never holds a key: read always returns null and write always throws,
 * naming the current platform.
 */
package com.veltanix.manager.features.app_database

import com.veltanix.manager.utils.DesktopPlatform

/**
 * No durable store on this platform.
 */
internal object SessionOnlyKeyVault : DatabaseKeyVault {
    override fun read(): ByteArray? = null
    override fun write(key: ByteArray): Nothing {
        throw UnsupportedOperationException("No key storage on ${DesktopPlatform.current}")
    }
}
