package com.veltanix.manager.features.app_update

import java.io.IOException

/**
 * Raised when a delta package cannot be applied.
 */
public class AppUpdateDeltaException(message: String) : IOException(message)
