package com.veltanix.manager.features.app_database

/** Thrown when the SQLite native library carries no cipher. */
class CipherUnavailableException :
    IllegalStateException("The SQLite native library has no cipher (SQLite3 Multiple Ciphers); the database is not opened")
