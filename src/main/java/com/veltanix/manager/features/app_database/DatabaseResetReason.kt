package com.veltanix.manager.features.app_database

enum class DatabaseResetReason {

    /**
     * The file is a plaintext database left by a build before encryption.
     */
    PLAINTEXT,

    /**
     * The file exists and is not plaintext, but the vault holds no key for it.
     */
    KEY_MISSING,

    /**
     * Reading the key from the vault failed.
     */
    KEY_UNREADABLE,

    UNREADABLE,

    OPEN_FAILED;

    val analyticsValue: String
        get() = name.lowercase()
}
