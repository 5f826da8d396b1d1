package com.veltanix.manager.features.analytics

/** Terminal, non-retryable response status codes. */
val PERMANENT_REJECTION_STATUS_CODES = 400..499
