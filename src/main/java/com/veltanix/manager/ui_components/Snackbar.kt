/*
 * Shows a snackbar that slides in from the right and sits in the top-right corner with a coloured
 * bar down its left edge. The error, information and success variants each choose a colour, an
 * icon and fallback text, then pass these to the private Snackbar. Snackbar draws the bar and
 * hosts SnackBarContent. The information variant (when given a delay) and the success variant
 * shrink the bar from 1 to 0 with an Animatable and then call onActionClick, the same callback as
 * the close button, so the caller's dismissal runs either way.
 */
package com.veltanix.manager.ui_components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.utils.applyHandCursor
import com.veltanix.manager.utils.painterFromResourcePath
import com.veltanix.manager.utils.toDp

/**
 * Has no timer, so the bar stays full height with no faded track and the snackbar stays until the
 * close icon is clicked; a null message shows fallback text.
 */
@Composable
fun ErrorSnackbar(
    visible: Boolean,
    errorMessage: String?,
    onActionClick: () -> Unit,
) {
    Snackbar(
        visible = visible,
        leftBorderColor = AppColors.red,
        icon = PhaseIcon.ERROR,
        message = errorMessage ?: "No Error message",
        onActionClick = onActionClick
    )
}

@Composable
fun InformationSnackbar(
    visible: Boolean,
    informationMessage: String?,
    autoDismissDelayMs: Long? = null, // null = no auto-dismiss
    onActionClick: () -> Unit,
) {
    // Starts at 1f, which is full bar height; its value is read during composition, so each
    // animation frame recomposes this snackbar.
    val leftBarProgress = remember { Animatable(1f) }
    // Needs both visible and a delay; visible with a null delay gives an untimed, static full bar.
    val isTimed = visible && autoDismissDelayMs != null

    // Reset and start the time bar animation each time the snackbar becomes visible
    LaunchedEffect(visible, informationMessage, autoDismissDelayMs) {
        // The effect restarts when any key changes, so a new message while visible restarts the
        // countdown from full and cancels the running one.
        if (isTimed) {
            leftBarProgress.snapTo(1f)
            // Runs linearly over the delay; for example, with 3000 ms the value is 0.5 at 1500 ms.
            leftBarProgress.animateTo(
                targetValue = 0f,
                animationSpec = tween(
                    durationMillis = autoDismissDelayMs.toInt(),
                    easing = LinearEasing
                )
            )
            // Reached only if the animation completes; if the keys change or the composable
            // leaves, the suspended animateTo is cancelled and this call never runs.
            onActionClick()
        } else {
            // Resets to full so the next timed showing starts from the top.
            leftBarProgress.snapTo(1f)
        }
    }

    // Progress is passed only when timed; null makes Snackbar skip the faded track and draw a full
    // bar.
    Snackbar(
        visible = visible,
        leftBorderColor = AppColors.yellow,
        icon = PhaseIcon.INFO,
        iconColor = AppColors.yellow,
        message = informationMessage ?: "No Information message",
        onActionClick = onActionClick,
        leftBarProgress = if (isTimed) leftBarProgress.value else null
    )
}

@Composable
fun SuccessSnackbar(
    visible: Boolean,
    successMessage: String?,
    onActionClick: () -> Unit,
) {
    val leftBarProgress = remember { Animatable(1f) }

    // Reset and start the animation each time the snackbar becomes visible
    LaunchedEffect(visible) {
        // Keyed only on visible, so a new message while visible keeps the running 5000 ms
        // countdown.
        if (visible) {
            leftBarProgress.snapTo(1f)
            leftBarProgress.animateTo(
                targetValue = 0f,
                animationSpec = tween(
                    durationMillis = 5_000,
                    easing = LinearEasing
                )
            )
            onActionClick()
        } else {
            leftBarProgress.snapTo(1f)
        }
    }

    // Passes 1f once hidden, so the bar looks full during the exit slide; because the value is
    // never null, the faded track is always drawn.
    Snackbar(
        visible = visible,
        leftBorderColor = AppColors.green,
        icon = PhaseIcon.SUCCESS_CIRCLE_GREEN,
        message = successMessage ?: "No Success message",
        onActionClick = onActionClick,
        leftBarProgress = if (visible) leftBarProgress.value else 1f
    )
}

@Composable
private fun Snackbar(
    visible: Boolean,
    leftBorderColor: Color,
    icon: PhaseIcon,
    iconColor: Color? = null,
    message: String,
    onActionClick: () -> Unit,
    leftBarProgress: Float? = null
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopEnd
    ) {
        // Both slides move by the snackbar's full width, so it enters from and leaves past the
        // right edge of the TopEnd-aligned full-size Box.
        AnimatedVisibility(
            visible = visible,
            enter = slideInHorizontally(initialOffsetX = { it }),
            exit = slideOutHorizontally(targetOffsetX = { it })
        ) {
            // Padding comes before background, so the 32dp margin stays transparent and the bar is
            // drawn at the edge of the dark area.
            Column(
                modifier = Modifier
                    .padding(32.dp)
                    .background(AppColors.grayDark)
                    .drawBehind {
                        val strokeWidth = 3.dp.toPx()
                        val borderThickness = 1.dp.toPx()
                        val height = size.height
                        // For example, with a height of 80px and a progress of 0.25 the bar is
                        // 20px and runs from y=60 to y=80, so it shrinks toward the bottom; null
                        // gives the full height.
                        val barHeight = leftBarProgress?.let { height * it } ?: height

                        // Background bar (20% opacity) only when a progress is shown
                        if (leftBarProgress != null) {
                            drawLine(
                                color = leftBorderColor.copy(alpha = 0.2f),
                                start = Offset(borderThickness, 0f),
                                end = Offset(borderThickness, height),
                                strokeWidth = strokeWidth
                            )
                        }
                        // Front bar (100% opacity, animated height)
                        drawLine(
                            color = leftBorderColor,
                            start = Offset(borderThickness, height - barHeight),
                            end = Offset(borderThickness, height),
                            strokeWidth = strokeWidth
                        )
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    SnackBarContent(icon, iconColor, message, onActionClick)
                }
            }
        }
    }
}


@Composable
private fun SnackBarContent(
    icon: PhaseIcon,
    iconColorOverride: Color? = null,
    message: String,
    onActionClick: () -> Unit
) {
    // Starts at 0, so the divider has no height until the Text's first layout reports its size and
    // triggers a recomposition.
    var elementHeightPx by remember { mutableStateOf(0) }

    Image(
        painter = painterFromResourcePath(icon.path),
        contentDescription = when (icon) {
            PhaseIcon.ERROR -> "Error icon"
            PhaseIcon.INFO -> "Information icon"
            else -> "Success icon"
        },
        modifier = Modifier
            .padding(horizontal = 12.dp),
        colorFilter = iconColorOverride?.let { ColorFilter.tint(it) }
    )
    // onGloballyPositioned sits after the vertical padding, so the measured height includes the
    // 12dp above and below the text, and the divider matches that.
    Text(
        text = message,
        modifier = Modifier
            .widthIn(max = 350.dp)
            .padding(vertical = 12.dp)
            .onGloballyPositioned { coordinates ->
                elementHeightPx = coordinates.size.height
            },
        fontSize = 13.sp,
        lineHeight = 16.9.sp, // Line height is 1.3
        maxLines = 3,
        minLines = 1
    )

    Spacer(modifier = Modifier.width(12.dp))

    HorizontalDivider(
        modifier = Modifier
            .size(width = 1.dp, height = elementHeightPx.toDp()),
        color = AppColors.gray
    )

    // The first 6dp padding lies outside the clickable area; the second lies inside it, enlarging
    // the hit target around the icon.
    Image(
        painter = painterFromResourcePath(PhaseIcon.CLOSE.path),
        contentDescription = "Hide icon",
        modifier = Modifier
            .padding(6.dp)
            .applyHandCursor()
            .clickable {
                onActionClick()
            }
            .padding(6.dp)
    )
}
