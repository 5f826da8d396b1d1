/*
 * Declares how a product exposes its remotes' battery, radio and diagnostics data as flows, plus
 * one suspending read. Only radio readings have a default, a single empty list.
 */
package com.veltanix.manager.features.analytics

import com.veltanix.manager.product.ProductCapability
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Product capability that reports the health of a product's remotes.
 *
 *  - [batteryReadings]: live battery readings of the product's remotes.
 *  - [diagnosableParts]: the parts whose diagnostics can be read now.
 *  - [readDiagnostics]: reads diagnostics for a part, returned as the events to report.
 */
public interface RemoteHealthSource : ProductCapability {
    public fun batteryReadings(): Flow<List<RemoteBatteryReading>>

    /** Live radio readings; none by default. */
    public fun radioReadings(): Flow<List<RemoteRadioReading>> = flowOf(emptyList())

    public fun diagnosableParts(): Flow<List<DiagnosablePart>>

    /**
     * Suspends until the part is read and returns zero or more events.
     */
    public suspend fun readDiagnostics(part: DiagnosablePart): List<RemoteDiagnostics>
}
