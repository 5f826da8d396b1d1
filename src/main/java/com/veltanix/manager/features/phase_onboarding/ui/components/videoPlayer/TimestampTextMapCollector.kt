/*
 * Re-emits each incoming player state as only its timestamp, so downstream gets one value per
 * state.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

import kotlinx.coroutines.flow.FlowCollector

class TimestampTextMapCollector(private val collector: FlowCollector<Long>): FlowCollector<PlayerState> {
    override suspend fun emit(value: PlayerState) {
        collector.emit(value.timestamp)
    }
}
