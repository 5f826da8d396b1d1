/*
 * Carries the per-partition retry counts from one flash pass and derives a yes/no flag and a chip
 * label from them, both ignoring zero counts.
 */
package com.veltanix.manager.features.app_dev.firmware_stress

/**
 * Result of one [FirmwareStressTarget.flashAll] pass. [retriesByPart] maps each partition that
 * had to be re-sent to how many times. Empty when everything was accepted first try.
 */
data class FirmwareStressFlash(val retriesByPart: Map<String, Int> = emptyMap()) {

    /**
     * A map that holds only zeros, e.g. {boot=0}, reports false, the same as an empty map.
     */
    val hasRetries: Boolean get() = retriesByPart.values.any { it > 0 }

    /**
     * Compact chip label, e.g. "bootloader_b 1" for a single retry, or as many comma-joined
     * "<part> <n>" entries as multiple partitions retried, zero-count parts dropped.
     */
    fun retriesLabel(): String = retriesByPart
        .filterValues { it > 0 }
        .entries
        .joinToString { "${it.key} ${it.value}" }
}
