/*
 * Builds a "Simulate small screen" section in a DevContainer: one row per preset of SimulatedScreen,
 * plus one that clears the choice; choosing a row sets SimulatedScreen.usableSize, which the main
 * window follows. Each private row pairs a radio button with a text label in one vertically
 * centred row.
 */
package com.veltanix.manager.features.app_dev.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.veltanix.manager.features.app_dev.SimulatedScreen
import com.veltanix.manager.features.app_dev.ui.components.DevContainer

@Composable
fun SimulatedScreenSection() {
    DevContainer(title = "Simulate small screen", true) {
        SimulatedScreenRow("Off", SimulatedScreen.usableSize == null) { SimulatedScreen.usableSize = null }
        SimulatedScreen.presets.forEach { size ->
            SimulatedScreenRow("${size.widthPx} × ${size.heightPx}", SimulatedScreen.usableSize == size) {
                SimulatedScreen.usableSize = size
            }
        }
    }
}

@Composable
private fun SimulatedScreenRow(
    label: String,
    selected: Boolean,
    onSelect: () -> Unit,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The RadioButton is stateless: a click only calls onSelect, and the dot moves only once
        // the caller passes a new selected value.
        RadioButton(
            selected = selected,
            onClick = onSelect,
        )
        Text(text = label)
    }
}
