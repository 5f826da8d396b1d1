/*
 * A key function that returns null for every series, whatever its content.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import com.veltanix.manager.features.phase_monitoring.model.SeriesDefinition

internal object SeriesItemsNullKey : (SeriesDefinition) -> Nothing? {

    override fun invoke(
        series: SeriesDefinition,
    ): Nothing? = null
}
