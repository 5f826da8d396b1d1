/*
 * Provides two developer-screen widgets: a row that shows a grey label beside a value, and a
 * dropdown that picks one value from a list of labelled items. The dropdown keeps only its own
 * open or closed state, while the caller owns the selection and gets each pick through onClick.
 */
package com.veltanix.manager.features.app_dev.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.collections.immutable.ImmutableList

@Composable
fun StateRow(label: String, value: String, labelWidth: Dp = 100.dp) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp)
    ) {
        Text(
            text = "$label: ",
            style = MaterialTheme.typography.bodySmall,
            color = Color.Gray,
            modifier = Modifier.width(labelWidth)
        )
        Text(
            text = value,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

@Composable
fun <T> DevDropDownMenu(
    items: ImmutableList<Pair<String, T>>,
    selectedItem: T,
    onClick: (T) -> Unit,
) {
    // Uses remember rather than rememberSaveable, so the open state resets to closed when the
    // composable leaves the composition.
    var expanded by remember { mutableStateOf(value = false) }
    // The box fills the available space but places its content at the top-start corner, so the
    // menu opens below the button.
    Box(Modifier.fillMaxSize().wrapContentSize(Alignment.TopStart)) {
        OutlinedButton(modifier = Modifier.defaultMinSize(minWidth = 280.dp),
            onClick = { expanded = true }
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Shows the label of the first pair whose value equals selectedItem. If no pair
                // matches, including an empty list, first throws NoSuchElementException.
                val (deviceName, _) = items.first { it.second == selectedItem }
                Text(deviceName)
                // Weight pushes the arrow to the right edge of the button, which is at least 280dp
                // wide.
                Spacer(Modifier.weight(1f))
                Icon(Icons.Default.ArrowDropDown, contentDescription = "Localized description")
            }
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            items.forEach { (deviceName, device) ->
                DropdownMenuItem(
                    text = { Text(deviceName) }, onClick = remember(onClick, device) {
                        {
                            expanded = false
                            onClick(device)
                        }
                    })
            }
        }
    }
}
