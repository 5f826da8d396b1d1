/*
 * A contract that exposes user notices as a single Flow for the UI to collect.
 */
package com.veltanix.manager.features.app_notice

import kotlinx.coroutines.flow.Flow

/**
 * Stream of app-level notices for the user.
 *
 * Notices are *events*, not state: they are emitted without replay, so only current
 * collectors receive them.
 */
interface AppNoticeService {
    val notices: Flow<AppNotice>
}
