/*
 * A collector that clears the shared search buffer whenever any string arrives, ignoring the
 * string's content.
 */
package com.veltanix.manager.ui_components

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

private class PhaseDropDownMenuSearchReset(
    private val searchBuffer: MutableStateFlow<String>,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        searchBuffer.value = ""
    }
}
