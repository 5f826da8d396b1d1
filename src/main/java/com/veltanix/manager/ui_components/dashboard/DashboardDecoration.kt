/*
 * Three standalone dashboard decorations: a backdrop with one curved-line illustration copied into
 * all four corners, a selectable serial-number caption, and a gradient-filled rounded
 * quadrilateral drawn on a Canvas. They share no state. The backdrop sizes itself from a
 * caller-supplied scale factor. The accent shape stretches to whatever size its modifier gives it.
 */
package com.veltanix.manager.ui_components.dashboard

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.dashboard_serial_number
import com.veltanix.phase_manager.resources.illu_dashboard_curved_line

import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

@Composable
fun DashboardCurvedLinesBackground(
    scale: Float,
    hasUpdate: Boolean
) {
    // Recomputed only when scale changes; for example, scale 1.5 gives 290 × 1.5 = 435 dp per
    // image.
    val imageWidth = remember(scale) { 290.dp * scale }
    val imageOffset = if (hasUpdate) 10.dp else 0.dp

    // Bottom padding scales with scale (0.8 gives 80 dp), which lifts the bottom copies. When
    // hasUpdate is true, the whole box, corners included, shifts down by 10 dp.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 48.dp, bottom = 100.dp * scale)
            .then(
                if (hasUpdate) Modifier.offset(y = imageOffset)
                else Modifier
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // FillWidth keeps the drawable's aspect ratio, so each copy's height follows imageWidth.
        Image(
            painter = painterResource(Res.drawable.illu_dashboard_curved_line),
            contentDescription = "Curved lines top left",
            modifier = Modifier
                .width(imageWidth)
                .align(Alignment.TopStart),
            contentScale = ContentScale.FillWidth
        )
        // Right-side copies are mirrored horizontally
        Image(
            painter = painterResource(Res.drawable.illu_dashboard_curved_line),
            contentDescription = "Curved lines top right",
            modifier = Modifier
                .width(imageWidth)
                .align(Alignment.TopEnd)
                .scale(scaleX = -1f, scaleY = 1f),
            contentScale = ContentScale.FillWidth
        )
        // The bottom copies align to the padded box, so they sit 100 dp × scale above the
        // container's bottom edge rather than on it.
        Image(
            painter = painterResource(Res.drawable.illu_dashboard_curved_line),
            contentDescription = "Curved lines bottom left",
            modifier = Modifier
                .width(imageWidth)
                .align(Alignment.BottomStart),
            contentScale = ContentScale.FillWidth
        )
        Image(
            painter = painterResource(Res.drawable.illu_dashboard_curved_line),
            contentDescription = "Curved lines bottom right",
            modifier = Modifier
                .width(imageWidth)
                .align(Alignment.BottomEnd)
                .scale(scaleX = -1f, scaleY = 1f),
            contentScale = ContentScale.FillWidth
        )
    }
}

@Composable
fun DashboardSerialText(
    serialNumber: String,
    modifier: Modifier = Modifier,
    resource: StringResource = Res.string.dashboard_serial_number
) {
    // Wrapping the text lets the user select and copy the serial number.
    SelectionContainer(modifier = modifier) {
        // serialNumber fills the resource's format argument; callers can pass another resource
        // with the same single argument.
        Text(
            text = stringResource(resource, serialNumber),
            color = AppColors.gray,
            letterSpacing = 1.1.sp
        )
    }
}


@Composable
fun DashboardBackgroundAccentShape(
    modifier: Modifier = Modifier,
    leftColor: Color = MaterialTheme.colorScheme.primary,
    rightColor: Color = MaterialTheme.colorScheme.secondary,
    alpha: Float = 0.5f
) {
    Canvas(modifier = modifier) {
        // Four straight edges joined by cubic corner curves form a slightly tilted rounded
        // quadrilateral.
        val pathFifth = Path().apply {
            // Shape coordinates are defined on a 789x498 reference canvas
            val scaleX = size.width / 789f
            // X and Y are scaled separately, so the shape stretches unevenly to fill any canvas.
            // On a 394.5 × 249 canvas both factors are 0.5, and the start point becomes (65.3,
            // 98.95).
            val scaleY = size.height / 498f
            // Start on the left edge; the first curve rounds the top-left corner.
            moveTo(130.59f * scaleX, 197.9f * scaleY)
            cubicTo(
                131.64f * scaleX, 189.28f * scaleY,
                138.69f * scaleX, 182.64f * scaleY,
                147.35f * scaleX, 182.1f * scaleY
            )
            // Top edge: y falls from 182.1 to 150.36 across the width, so the right end sits
            // higher.
            lineTo(663.28f * scaleX, 150.36f * scaleY)
            cubicTo(
                673.14f * scaleX, 149.76f * scaleY,
                681.65f * scaleX, 157.21f * scaleY,
                682.34f * scaleX, 167.06f * scaleY
            )
            // Right edge, running down to the rounded bottom-right corner.
            lineTo(690.03f * scaleX, 276.58f * scaleY)
            cubicTo(
                690.71f * scaleX, 286.33f * scaleY,
                683.5f * scaleX, 294.84f * scaleY,
                673.77f * scaleX, 295.76f * scaleY
            )
            // Bottom edge back to the left; the last curve rounds the bottom-left corner.
            lineTo(134.41f * scaleX, 347.04f * scaleY)
            cubicTo(
                122.97f * scaleX, 348.14f * scaleY,
                113.45f * scaleX, 338.36f * scaleY,
                114.84f * scaleX, 326.94f * scaleY
            )
            // Closing draws the left edge from (114.84, 326.94) back to the start point.
            close()
        }

        // The gradient spans the full canvas width, not the shape's bounds, so the shape's ends
        // get partly blended colours. The alpha argument replaces both colours' own alpha.
        drawPath(
            path = pathFifth,
            brush = Brush.horizontalGradient(
                colors = listOf(
                    leftColor.copy(alpha = alpha),
                    rightColor.copy(alpha = alpha)
                ),
                startX = 0f,
                endX = size.width
            )
        )
    }
}
