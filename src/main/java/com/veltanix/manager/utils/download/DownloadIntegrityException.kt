package com.veltanix.manager.utils.download

/**
 * The bytes we received don't match the expected digest.
 */
internal class DownloadIntegrityException(message: String) : SecurityException(message)
