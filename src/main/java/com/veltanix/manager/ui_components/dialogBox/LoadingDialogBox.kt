/*
 * Shows a fixed-size modal for a long-running task in one of three states (loading, success or
 * error), driven by `DialogBoxLoadingType`. The state sets the dialog's size, the progress value
 * and its animation, the ring colour and which bottom section is drawn. `isLocked` and
 * `autoDismiss` decide whether and how the user can dismiss it. In the error state it adds a
 * help-center link and either close-and-retry buttons or a single close button. In the other
 * states it shows an optional close button and message.
 */
package com.veltanix.manager.ui_components.dialogBox

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.ui_components.buttons.HelpCenterButton
import com.veltanix.manager.ui_components.loaders.PhaseCircularProgressIndicator
import com.veltanix.manager.ui_components.texts.BlinkingText
import com.veltanix.manager.utils.applyHandCursor
import com.veltanix.manager.utils.painterFromResourcePath
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.close
import com.veltanix.phase_manager.resources.retry
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds
import org.jetbrains.compose.resources.stringResource

/**
 * Used as both width and height for loading and success, and as width plus minimum height for
 * errors.
 */
private val DIALOG_SIDE = 380.dp

/**
 * `onDismiss` runs from the close buttons, from the timer when `autoDismiss` is set, and from
 * outside dismiss requests only while `isLocked` is false.
 */
@Composable
fun LoadingDialogBox(
    title: String,
    titleTextStyle: TextStyle? = null,
    loadingType: DialogBoxLoadingType,
    // Not always present.
    message: String? = null,
    subInformation: String? = null,
    subInformationTextStyle: TextStyle? = null,
    subInformationBlinks: Boolean = true,
    isLocked: Boolean = false,
    autoDismiss: Boolean = false,
    withHelpCenter: Boolean = true,
    helpCenterUrl: String = "https://help.example/support/home?utm_medium=referral&utm_source=app&utm_campaign=generic_error_dialogue_box&utm_content=fallback",
    onActionClick: (() -> Unit)? = null,
    onDismiss: () -> Unit = {},
) {
    // Auto-dismissable dialog: dismisses itself after two seconds
    if (autoDismiss) {
        // The key is a constant, so the two-second timer starts once when this first composes with
        // `autoDismiss` true and is not restarted on recomposition. If the dialog leaves
        // composition first, the coroutine is cancelled and `onDismiss` never fires.
        LaunchedEffect(
            key1 = "auto-dismiss",
            block = {
                delay(2.seconds)
                onDismiss()
            }
        )
    }

    // Errors keep the 380dp width but may grow taller to fit the help-center button and action
    // row. Other states are an exact 380 by 380 square.
    val modifier = if (loadingType is DialogBoxLoadingType.Error) {
        Modifier
            .width(DIALOG_SIDE)
            .heightIn(min = DIALOG_SIDE)
    } else {
        Modifier
            .size(DIALOG_SIDE)
    }

    // Children are not wrapped in a scrollable column because the non-error branch uses
    // `fillMaxSize` and weighted spacers, which need bounded height.
    DialogBoxContainer(
        modifier = modifier,
        paddingValues = PaddingValues(28.dp),
        onDismiss = {
            if (!isLocked) onDismiss()
        },
        scrollable = false,
    ) {
        // Success pins the ring at 1.0 (full) and Error uses -1.0. A Loading value of null skips
        // the animation and passes null progress to the indicator.
        val progress: Float? = when (loadingType) {
            is DialogBoxLoadingType.Loading -> loadingType.progress
            is DialogBoxLoadingType.Success -> 1.0f
            is DialogBoxLoadingType.Error -> -1.0f
        }

        // Animate over the given percentage
        val animationSpec: AnimationSpec<Float> = tween(
            durationMillis = 80,
            easing = FastOutSlowInEasing
        )
        // Each change of the target value eases over 80 ms, so a jump from 0.4 to 0.6 fills
        // smoothly instead of snapping.
        val animatedProgress: Float? = progress?.let {
            animateFloatAsState(
                targetValue = it,
                animationSpec = animationSpec,
                label = "progress-animation",
            ).value
        }
        // Loading falls back to the Material default circular colour.
        val circularColor = when (loadingType) {
            is DialogBoxLoadingType.Success -> AppColors.green
            is DialogBoxLoadingType.Error -> AppColors.red
            else -> ProgressIndicatorDefaults.circularColor
        }

        // `&&` binds tighter than `||`, so the 32dp top spacer appears only for non-error dialogs
        // that are locked or auto-dismissing. For example, `isLocked` true with Loading gives
        // false, so the spacer is added. Both flags false gives true, so it is skipped.
        if (!isLocked && !autoDismiss || loadingType is DialogBoxLoadingType.Error) {
        } else {
            Spacer(Modifier.height(32.dp))
        }

        /* Progress circle */
        PhaseCircularProgressIndicator(
            color = circularColor,
            progress = animatedProgress,
            content = {
                if (loadingType is DialogBoxLoadingType.Success) {
                    // The success icon is drawn inside the ring only in the Success state. Loading
                    // and Error keep the ring indeterminate.
                    Image(
                        painter = painterFromResourcePath(PhaseIcon.SUCCESS.path),
                        contentDescription = "Success icon",
                    )
                }
            },
        )

        /* Main text / header */
        Text(
            text = title,
            style = titleTextStyle ?: TextStyle(
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.W400,
                textAlign = TextAlign.Center,
                lineHeight = 25.2.sp,
            ),
        )

        Spacer(Modifier.height(12.dp))

        /* Secondary text / body */
        if (subInformation != null) {
            // Only drawn when sub-information is given. The default style is gray 16sp, and
            // blinking is on unless `subInformationBlinks` is false.
            BlinkingText(
                text = subInformation,
                blink = subInformationBlinks,
                style = subInformationTextStyle ?: TextStyle(
                    color = AppColors.gray,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 22.sp,
                ),
            )
        }

        // Error layout: an optional help-center button, then either a close-and-retry row or a
        // lone close button.
        if (loadingType is DialogBoxLoadingType.Error) {
            Spacer(Modifier.height(21.dp))
            if (withHelpCenter) {
                HelpCenterButton(url = helpCenterUrl)
            }
            Spacer(Modifier.height(28.dp))

            if (onActionClick != null) {
                // This row appears whenever a retry action exists, even when `isLocked` is true.
                // Its close calls `onDismiss` directly rather than through the lock check.
                ActionAndDismissButtonsRow(
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    onDismissText = stringResource(Res.string.close),
                    onClickText = stringResource(Res.string.retry),
                    onDismiss = onDismiss,
                    onClick = onActionClick
                )
            } else if (!isLocked) {
                // A locked error with no retry action gets no button, so only the caller can close
                // it.
                CloseButton(onCloseModal = onDismiss)
            }
        } else {
            // Fills the remaining square height. The two equal-weight spacers centre the close
            // button vertically, with the optional message placed after them at the bottom.
            Column(
                Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.SpaceAround,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(Modifier.weight(1f))
                // Locked and auto-dismissing dialogs show no close button, because they close only
                // through the caller or the timer.
                if (!isLocked && !autoDismiss) {
                    CloseButton(onCloseModal = onDismiss)
                }
                Spacer(Modifier.weight(1f))
                if (message != null) {
                    Text(
                        text = message,
                        fontSize = 13.sp,
                        fontWeight = FontWeight(400),
                        textAlign = TextAlign.Center,
                        lineHeight = 18.sp,
                    )
                }
            }
        }
    }
}

/**
 * Outlined white-on-gray button with a hand cursor and the localized close label. Clicking it
 * calls `onCloseModal` directly, with no lock check.
 */
@Composable
private fun CloseButton(
    onCloseModal: () -> Unit
) {
    OutlinedButton(
        onClick = onCloseModal,
        modifier = Modifier
            .applyHandCursor(),
        shape = RoundedCornerShape(4.dp),
        colors =
        ButtonDefaults.outlinedButtonColors(
            contentColor = Color.White,
        ),
        border =
        BorderStroke(
            width = 1.dp,
            color = Color.Gray,
        ),
    ) {
        Text(
            text = stringResource(Res.string.close),
            style =
            TextStyle(
                fontSize = 12.sp,
                fontWeight = FontWeight(400),
                lineHeight = 15.sp,
            ),
        )
    }
}
