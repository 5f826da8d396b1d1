/*
 * Renders one remote's half of a dashboard row. It shows a label on top, then either a connected
 * status panel (battery figure, progress bar, status card and version chip) or a disconnected
 * notice with a help button. DashboardRemoteSection picks the branch by whether remote is null and
 * passes the remote's fields on to ConnectedRemoteSection. That function wraps
 * ConnectedRemoteContent in a LookaheadScope so the inner pieces animate their bounds when their
 * sizes change. The side value drives alignment throughout and mirrors the battery row for the
 * right-hand remote, while scale only shapes the vertical weights of the disconnected layout.
 */
package com.veltanix.manager.ui_components.dashboard

import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.animateBounds
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.layout.LookaheadScope
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.ui_components.buttons.HelpCenterButton
import com.veltanix.manager.ui_components.containers.PhaseContainer
import com.veltanix.manager.ui_components.texts.RoundedText
import com.veltanix.manager.utils.CustomPrimaryArea
import com.veltanix.manager.utils.painterFromResourcePath
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.battery
import com.veltanix.phase_manager.resources.connected
import com.veltanix.phase_manager.resources.dashboard_remote_not_connected
import com.veltanix.phase_manager.resources.settings_version

import kotlinx.collections.immutable.persistentListOf

import kotlin.math.pow

import org.jetbrains.compose.resources.stringResource

/**
 * Declared on RowScope so the outer column can use weight(1f) and share the row's width equally
 * with the other weighted children. All content sits inside CustomPrimaryArea with the chosen
 * tint.
 */
@Composable
fun RowScope.DashboardRemoteSection(
    scale: Float,
    side: DashboardRemoteSide,
    label: String?,
    remote: DashboardRemoteStatus?,
    helpCenterUrl: String,
    modifier: Modifier = Modifier,
) {
    // With no remote, the theme primary color is used, so a disconnected section never takes an
    // accent color.
    val tintColor = remote?.accentColor ?: MaterialTheme.colorScheme.primary
    CustomPrimaryArea(tintColor) {
        Column(
            modifier = modifier
                .weight(1f)
                .fillMaxHeight(),
            horizontalAlignment = if (side == DashboardRemoteSide.LEFT)
                Alignment.Start
            else Alignment.End
        ) {
            // With no label, a fixed 32dp spacer stands in its place, so the content below keeps a
            // fixed offset from the top either way.
            label?.let {
                // With unbounded set, the label is measured at its natural width even when that is
                // wider than the column. It is pinned to the outer edge for its side, so any
                // overflow extends toward the inner side.
                RoundedText(
                    text = it,
                    modifier = Modifier.wrapContentWidth(
                        align = if (side == DashboardRemoteSide.LEFT)
                            Alignment.Start
                        else Alignment.End,
                        unbounded = true,
                    ),
                )
            } ?: Spacer(Modifier.height(32.dp))

            if (remote != null) {
                ConnectedRemoteSection(
                    side = side,
                    isDocked = remote.isDocked,
                    isCharging = remote.isCharging,
                    batteryLevel = remote.batteryLevel,
                    version = remote.version,
                    statusLabel = remote.statusLabel,
                    showStatusLoader = remote.showStatusLoader,
                    modifier = Modifier.weight(1f),
                )
            } else {
                // The top gap shrinks very quickly with scale. At scale 1 the weights are 0.05 : 2
                // : 1, so the panel gets 2/3.05, about 66% of the height. At scale 0.8 the gap
                // weight is 0.05 × 0.2097 ≈ 0.0105 and the panel weight is 1.6. Compose weights
                // must be positive, so scale must be greater than zero.
                Spacer(Modifier.weight(0.05f * scale.pow(7)))
                DisconnectedRemoteSection(
                    helpCenterUrl = helpCenterUrl,
                    modifier = Modifier.weight(2f * scale),
                    scale = scale,
                )
                // The bottom weight stays at 1 and does not follow scale, so a smaller scale hands
                // a larger share of the height to this empty space.
                Spacer(Modifier.weight(1f))
            }
        }
    }
}

/**
 * Caps the width at 210dp. Vertically, the content gets weight 1 against a 0.6 spacer, so it fills
 * the top 1/1.6 = 62.5% of the height and the rest stays empty below.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
private fun ConnectedRemoteSection(
    side: DashboardRemoteSide,
    isDocked: Boolean,
    isCharging: Boolean,
    batteryLevel: Float?,
    version: String?,
    statusLabel: String?,
    showStatusLoader: Boolean,
    modifier: Modifier = Modifier,
) {
    val direction = if (side == DashboardRemoteSide.LEFT)
        Alignment.Start
    else Alignment.End

    Column(
        modifier = modifier.widthIn(max = 210.dp).fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = direction,
    ) {
        // The scope passed as this to animateBounds lets the content slot animate its size and
        // position when the surrounding layout changes.
        LookaheadScope {
            ConnectedRemoteContent(
                side = side,
                batteryLevel = batteryLevel,
                isCharging = isCharging,
                isDocked = isDocked,
                version = version,
                statusLabel = statusLabel,
                showStatusLoader = showStatusLoader,
                modifier = Modifier.weight(1f).animateBounds(this),
            )
            Spacer(Modifier.weight(0.6f))
        }
    }
}

/**
 * Splits its height as 0.4 : 1 : 0.5×scale. At scale 1 that is 0.4 : 1 : 0.5, so the container
 * slot gets 1/1.9, about 53%. Children are always start-aligned, because side is not passed in.
 */
@Composable
private fun DisconnectedRemoteSection(
    modifier: Modifier = Modifier,
    scale: Float,
    helpCenterUrl: String,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(Modifier.weight(0.4f))
        // The weight fixes the slot height, while wrapContentHeight lets the container take only
        // its content's height and sit vertically centered inside that slot.
        PhaseContainer(
            modifier = Modifier
                .weight(1f)
                .wrapContentHeight(),
            paddingValues = PaddingValues(horizontal = 20.dp, vertical = 18.dp),
            borderGradientColors = persistentListOf(
                AppColors.red.copy(alpha = 0.5f),
                AppColors.red.copy(alpha = 0.2f),
            ),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterFromResourcePath(PhaseIcon.REMOTE_DISCONNECTED.path),
                contentDescription = "Remote disconnected",
                colorFilter = ColorFilter.tint(AppColors.red),
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = stringResource(Res.string.dashboard_remote_not_connected),
                textAlign = TextAlign.Center,
                fontSize = 13.sp,
                letterSpacing = 1.3.sp,
                lineHeight = 16.9.sp,
            )
            Spacer(modifier = Modifier.height(15.dp))
            HelpCenterButton(helpCenterUrl)
        }
        // This trailing space grows with scale, which pushes the container upward as scale
        // increases.
        Spacer(Modifier.weight(0.5f * scale))
    }
}

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
private fun ConnectedRemoteContent(
    side: DashboardRemoteSide,
    batteryLevel: Float?,
    isCharging: Boolean,
    isDocked: Boolean,
    version: String?,
    statusLabel: String?,
    showStatusLoader: Boolean,
    modifier: Modifier = Modifier,
) {
    // The battery row is built as a list of three row-scoped lambdas so the same pieces can be
    // emitted in reverse order for the right side.
    val componentsList: List<@Composable RowScope.() -> Unit> = listOf(
        {
            // Aligning this column by FirstBaseline, together with the percentage text, puts the
            // "battery" label on the same baseline as the large number. The Bottom alignment
            // applies only to the spacer.
            Column(
                modifier = Modifier.alignBy(FirstBaseline),
                horizontalAlignment = Alignment.Start) {
                // The 11×20dp box is always reserved, even when not charging. Because of that, the
                // label does not move when the charging icon appears or disappears.
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(bottom = 2.dp)
                        .size(width = 11.dp, height = 20.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    if (isCharging) {
                        Image(
                            painter = painterFromResourcePath(PhaseIcon.CHARGING.path),
                            contentDescription = "battery charging icon",
                            modifier = Modifier.fillMaxSize(),
                            colorFilter = ColorFilter.tint(Color.White),
                        )
                    }
                }
                Text(
                    text = stringResource(Res.string.battery),
                    modifier = Modifier.padding(horizontal = 4.dp),
                    color = AppColors.gray,
                    fontSize = 13.sp,
                    letterSpacing = 1.3.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        },
        {
            Spacer(Modifier.width(8.dp))
        },
        {
            Text(
                text = buildAnnotatedString {
                    // The level is treated as a fraction, multiplied by 100 and truncated, so
                    // 0.876 shows as 87. A null level shows "--".
                    append(batteryLevel?.let { (it * 100).toInt().toString() } ?: "--")
                    // The percent sign is drawn at 25sp against the 56sp number.
                    withStyle(style = SpanStyle(fontSize = 25.sp)) {
                        append(" %")
                    }
                },
                modifier = Modifier.alignBy(FirstBaseline),
                fontSize = 56.sp,
                fontWeight = FontWeight.ExtraLight,
            )
        }
    )

    // The right-hand remote shows its components mirrored
    val componentsOrdered = if (side == DashboardRemoteSide.RIGHT)
        // Reversing gives percentage, spacer, then label. Combined with Arrangement.End, the row
        // hugs the right edge and reads as a mirror of the left side.
        componentsList.reversed()
    else componentsList

    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        // The battery row, the progress bar and the details card each animate their own bounds
        // within this scope, so they move independently when the content changes height.
        LookaheadScope {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .animateBounds(this),
                horizontalArrangement = if (side == DashboardRemoteSide.LEFT)
                    Arrangement.Start else Arrangement.End,
                verticalAlignment = Alignment.Bottom,
            ) {
                componentsOrdered.forEach { it() }
            }
            // Uses the same fraction as the number, and an unknown level shows an empty bar.
            LinearProgressIndicator(
                progress = { batteryLevel ?: 0f },
                modifier = Modifier
                    .fillMaxWidth()
                    .animateBounds(this),
                gapSize = (-5).dp,
                drawStopIndicator = {},
            )
            Spacer(Modifier.height(16.dp))
            // Docked takes precedence over the connected icon, whatever the status label says.
            val icon = if (isDocked)
                PhaseIcon.RECEIVER_USB_CONNECTED
            else PhaseIcon.REMOTE_CONNECTED
            // A null statusLabel falls back to the localized connected string.
            RemoteSectionBottomDetails(
                modifier = Modifier.animateBounds(this),
                icon = icon,
                title = statusLabel ?: stringResource(Res.string.connected),
                version = version,
                showLoader = showStatusLoader,
            )
        }
    }
}

/**
 * Emits three siblings into the caller's column: the card, a 16dp spacer and an optional version
 * chip. The modifier, and with it animateBounds, is applied only to the card.
 */
@Composable
private fun RemoteSectionBottomDetails(
    icon: PhaseIcon,
    title: String,
    version: String?,
    showLoader: Boolean,
    modifier: Modifier = Modifier,
) {
    PhaseContainer(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        paddingValues = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The loader takes the same 22dp slot as the icon, so the title text does not shift
            // when loading starts or stops.
            if (showLoader) {
                CircularProgressIndicator(
                    modifier = Modifier.size(22.dp),
                    color = MaterialTheme.colorScheme.primary,
                    strokeWidth = 2.dp,
                )
            } else {
                Image(
                    painter = painterFromResourcePath(icon.path),
                    contentDescription = "details icon",
                    modifier = Modifier.size(22.dp),
                    colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.primary),
                )
            }
            Spacer(Modifier.width(16.dp))
            Text(
                text = title,
                fontSize = 13.sp,
                letterSpacing = 1.82.sp,
            )
        }
    }
    Spacer(Modifier.height(16.dp))
    // A null or empty version drops the chip, but the 16dp spacer above is still emitted.
    if (!version.isNullOrEmpty()) {
        // The version string is passed as the format argument of the settings_version resource.
        RoundedText(
            text = stringResource(Res.string.settings_version, version),
            textColor = AppColors.grayLight,
            letterSpacing = 1.3.sp,
            paddingValues = PaddingValues(horizontal = 10.dp, vertical = 5.dp)
        )
    }
}
