/*
 * Backs the notice stream with a private shared flow that is exposed read-only, so only this class
 * can emit into it.
 */
package com.veltanix.manager.features.app_notice

import com.veltanix.manager.features.app_lifecycle.AppLifecycleService
import com.veltanix.manager.features.os_notifications.NotificationManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class AppNoticeServiceImpl(
    private val scope: CoroutineScope,
    private val notificationManager: NotificationManager,
    private val appLifecycleService: AppLifecycleService,
) : AppNoticeService {

    /**
     * Replay is zero, so nothing is kept for late collectors; the buffer of 8 lets emits proceed
     * without suspending while collectors lag.
     */
    private val _notices = MutableSharedFlow<AppNotice>(extraBufferCapacity = 8)
    override val notices: Flow<AppNotice> = _notices.asSharedFlow()

    private companion object
}
