/*
 * Draws one lazy-list row for a polling override, looking up the series at the given index and its
 * override config by id. The row keeps no state of its own: taps and threshold edits go out
 * through the two callbacks, and it changes only when the caller passes a new overrides map and
 * recomposes. The enabled flag sets both the row background and whether the threshold input is
 * shown.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.phase_monitoring.model.SeriesDefinition
import com.veltanix.manager.features.phase_monitoring.redux.OverrideConfig
import com.veltanix.manager.ui_components.texts.PhaseTextField

/**
 * Single row for a polling-only override.
 * Tap the row to toggle enabled; when enabled, add an optional threshold %.
 */
internal class PollingOverrideItem(
    private val items: List<SeriesDefinition>,
    private val overrides: Map<String, OverrideConfig>,
    private val onEnabledChanged: (String, Boolean) -> Unit,
    private val onThresholdChanged: (String, String) -> Unit,
) {

    /**
     * Must be called inside a LazyItemScope. An index outside items throws
     * IndexOutOfBoundsException.
     */
    @Composable
    fun LazyItemScope.Draw(index: Int) {
        val def = items[index]
        val id = def.id
        // A series with no entry gets a default OverrideConfig, so it is drawn from that default's
        // flag and text instead of failing.
        val config = overrides[id] ?: OverrideConfig()
        val enabled = config.enabled
        val thresholdText = config.thresholdPercentText

        // A click anywhere on the row asks for the opposite of the enabled value that was drawn.
        // Nothing changes on screen until the overrides map is updated.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(4.dp))
                .background(if (enabled) Color(0xFFEA6935) else MaterialTheme.colorScheme.surface)
                .clickable { onEnabledChanged(id, !enabled) }
                .padding(horizontal = 8.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The toggle forwards the value it reports, so it and the row click both reach
            // onEnabledChanged for the same id.
            EnabledToggle(enabled, true) { onEnabledChanged(id, it) }
            // weight(1f) gives the label the leftover width and keeps the threshold field at a
            // fixed size.
            Text(
                text = def.label,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f)
            )
            // The input is composed only while the row is enabled. Nothing here clears the
            // threshold text on disable.
            if (enabled) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Each edit goes up as raw, unparsed text. The decimal keyboard does not
                    // validate the value, so parsing is left to onThresholdChanged.
                    PhaseTextField(
                        value = thresholdText,
                        onValueChange = { onThresholdChanged(id, it) },
                        modifier = Modifier
                            .width(64.dp)
                            .height(30.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(Color(0xFFE8E6E6)),
                        contentPadding = PaddingValues(horizontal = 8.dp),
                        placeholder = { Text("") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        singleLine = true,
                        textColor = AppColors.grayDark
                    )
                    Spacer(Modifier.width(4.dp))
                    Text(
                        "%",
                        fontSize = 14.sp,
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.padding(start = 2.dp)
                    )
                }
            }
        }
    }
}
