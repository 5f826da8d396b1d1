/*
 * Returns null for a persisted source; otherwise passes the given selection through unchanged.
 */
package com.veltanix.manager.features.analytics

internal suspend fun radioSessionFilter(
    selectedRadio: RemoteHealthReporter.SelectedRadio?,
    isPersistedSource: Boolean,
): RemoteHealthReporter.SelectedRadio? =
    if (isPersistedSource) null else selectedRadio
