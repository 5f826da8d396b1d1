/*
 * Builds pieces of the monitoring configuration screen from a MonitoringState: a wrapping strip of
 * device labels, status banners and a titled card container. The banners read the preferences
 * status and the list of unreadable series from the same state, and hand the delete action to the
 * callbacks object. SectionCard is the only public piece and takes its body as a ColumnScope
 * lambda.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.phase_monitoring.redux.MonitoringState
import com.veltanix.manager.features.phase_monitoring.redux.PrefsStatus
import com.veltanix.manager.utils.illuminate
import com.veltanix.manager.utils.linearGradientBackground
import com.veltanix.manager.utils.roundedBorder

@Composable
private fun DeviceStrip(state: MonitoringState) {
    // Items wrap onto new lines when the width runs out, with 6dp between items and 2dp between
    // rows; the items themselves come from deviceStripContent with the same state.
    FlowRow(
        modifier = Modifier.padding(top = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        itemVerticalAlignment = Alignment.CenterVertically,
    ) { deviceStripContent(state) }
}

@Composable
private fun DeviceStripText(
    text: String,
    connected: Boolean,
) {
    // The connected flag only changes the colour, grayLight when true and gray otherwise; long
    // labels are cut to one line with an ellipsis.
    Text(
        text = text,
        color = if (connected) AppColors.grayLight else AppColors.gray,
        fontSize = 11.sp,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        modifier = Modifier.padding(end = 10.dp),
    )
}

/** Banners for a read-only account (with its reason), a signed-out user, and saved
 *  series that cannot be read, with a button to delete those series. */
@Composable
private fun ConfigurationBanners(
    state: MonitoringState,
    callbacks: MonitoringConfigurationCallbacks,
) {
    // Only ReadOnly and SignedOut show a line; every other status shows nothing. For ReadOnly the
    // reason is joined directly, so a reason of "Offline" reads "Offline. Editing is off; nothing
    // is overwritten."
    when (val prefs = state.prefs) {
        is PrefsStatus.ReadOnly ->
            Text(
                text = prefs.reason + ". Editing is off; nothing is overwritten.",
                color = AppColors.red,
                fontSize = 12.sp,
            )

        PrefsStatus.SignedOut ->
            Text(
                text = "Sign in to save your monitoring layout.",
                color = AppColors.grayLight,
                fontSize = 12.sp,
            )

        else -> Unit
    }
    // Checked separately from the status above, so a status line and this row can both appear.
    if (state.unreadableSeries.isNotEmpty()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f, fill = false) lets the text shrink to leave room for the button but not
            // stretch when it is short.
            Text(
                text =
                    state.unreadableSeries.size.toString() +
                        " saved series cannot be read by this version and " +
                        "are kept as they are.",
                color = AppColors.grayLight,
                fontSize = 12.sp,
                modifier = Modifier.weight(1f, fill = false),
            )
            // The button receives state.isEditable() together with the callback, tying it to the
            // same editability as the rest of the screen.
            SmallButton("DELETE THEM", AppColors.red, state.isEditable(), callbacks.onDeleteUnreadableSeries)
        }
    }
}

@Composable
fun SectionCard(
    title: String,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The caller's modifier is applied first, and the background and border come before both
    // paddings, so they cover the padded area while content sits 12dp in from the sides and 8dp
    // from top and bottom.
    val base =
        modifier
            .linearGradientBackground(8.dp)
            .roundedBorder()
            .padding(horizontal = 12.dp)
            .padding(top = 8.dp, bottom = 8.dp)
    Column(modifier = base) {
        Text(
            text = title,
            color = AppColors.grayDarkLight.illuminate(0.1f),
            style = MaterialTheme.typography.titleSmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // 10dp separates the title from the content; the 4dp after content adds to the 8dp bottom
        // padding.
        Spacer(modifier = Modifier.height(10.dp))
        content()
        Spacer(modifier = Modifier.height(4.dp))
    }
}
