/*
 * Lets one component register an inventory source that others query on demand; the supplier runs
 * again on every deviceInventory call.
 */
package com.veltanix.manager.features.analytics

/** Holds the supplier that reports the current device inventory. */
public class PhaseAnalyticsTracker {
    /**
     * Volatile makes a supplier set on one thread visible to others.
     */
    @Volatile
    private var inventorySupplier: (() -> List<DeviceSerialRecord>)? = null

    /** Replaces the supplier used by [deviceInventory]. */
    public fun registerInventorySupplier(supplier: () -> List<DeviceSerialRecord>) {
        // A later registration replaces the earlier one.
        inventorySupplier = supplier
    }

    /** The registered supplier's inventory, or an empty list when none is registered. */
    public fun deviceInventory(): List<DeviceSerialRecord> = inventorySupplier?.invoke().orEmpty()
}
