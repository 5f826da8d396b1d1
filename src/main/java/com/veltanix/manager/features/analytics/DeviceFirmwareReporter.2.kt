/*
 * Turns the stream of selected entries into a stream of firmware for that entry, switching source
 * flows when the selection changes. transformLatest cancels the previous inner flow,
 * distinctUntilChanged drops repeats, and debounce holds each value until nothing newer arrives.
 * Because repeats are removed first, an equal value never restarts the debounce timer.
 */
package com.veltanix.manager.features.analytics

import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

/**
 * A value reaches collectors only after one second with no newer distinct value; a change at half
 * a second restarts the wait.
 */
private val FIRMWARE_SETTLE_DELAY = 1.seconds

/**
 * Emits the firmware of the currently selected unit, but only once the value has stayed
 * unchanged for [FIRMWARE_SETTLE_DELAY].
 *
 * Firmware is taken from the contributor whose family matches the selected entry's product
 * type, and is only reported when its unit serial matches the selected entry's serial;
 * otherwise `null` is emitted. A new selection drops the previous entry's firmware flow.
 */
fun settledSelectedUnitFirmware(
    phaseSelectionService: PhaseSelectionService,
    contributors: List<AnalyticsInventoryContributor>,
): Flow<SelectedUnitFirmware?> = phaseSelectionService.selectedEntry
    .transformLatest { entry ->
        emitAll(
            if (entry == null) {
                flowOf(null)
            } else {
                // The first contributor with a matching family wins, and no match yields a single
                // null. A serial mismatch also maps to null, so firmware from another unit is
                // never attributed to the selected entry.
                contributors
                    .firstOrNull { it.family == entry.productType }
                    ?.unitFirmware()
                    ?.map { firmware ->
                        firmware?.takeIf { it.unitSerial == entry.serialNumber }
                            ?.let { SelectedUnitFirmware(entry.productType, it) }
                    }
                    ?: flowOf(null)
            },
        )
    }
    .distinctUntilChanged()
    .debounce(FIRMWARE_SETTLE_DELAY)
