/*
 * Turns battery readings into event properties, keeping only readings that differ from the last
 * one stored for that remote.
 */
package com.veltanix.manager.features.analytics

import com.veltanix.manager.product.ProductFamily

/**
 * Remembers the last reading per remote and returns event properties for readings that are new
 * or changed. Remotes missing from a batch are forgotten.
 */
public class RemoteBatteryChangeTracker {
    private val lastByRemote = mutableMapOf<String, RemoteBatteryReading>()

    public fun newEvents(
        family: ProductFamily?,
        readings: List<RemoteBatteryReading>,
    ): List<Map<String, String>> {
        // Pruning runs before the family check, so absent remotes are forgotten even when no
        // events are built.
        lastByRemote.keys.retainAll(readings.mapTo(hashSetOf()) { it.serial })
        // Readings are not stored while the family is null, so once it is known every reading
        // yields an event.
        if (family == null) return emptyList()

        // put returns the previous reading, and equal data objects are skipped, so reading 80%
        // twice gives one event.
        return readings
            .mapNotNull { reading ->
                if (lastByRemote.put(reading.serial, reading) == reading) return@mapNotNull null
                reading.eventProperties(family)
            }
    }
}
