/*
 * Builds the app's modal dialog frame in Compose. DialogBoxContainer opens a platform dialog with
 * default width turned off, places a DialogBoxSurface in a Box, and can lay a close cross over the
 * surface's top-right corner. DialogBoxSurface picks either content-wrapping or bounded sizing,
 * adds the rounded border and dark background, and can put the body inside a scroll container.
 * DialogBoxBody centres the caller's column content and gives its text a shared line height.
 * ActionAndDismissButtonsRow supplies the optional dismiss and action buttons that sit inside a
 * dialog.
 */
package com.veltanix.manager.ui_components.dialogBox

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.IconButton
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.buttons.PhaseButton
import com.veltanix.manager.ui_components.buttons.PhaseOutlinedButton
import com.veltanix.manager.ui_components.layouts.VerticalFitOrScroll
import com.veltanix.manager.utils.applyHandCursor
import com.veltanix.manager.utils.roundedBorder

/**
 * Relative to the current font size, so 16sp text gets a 20sp line height (1.25 × 16).
 */
private val DIALOG_LINE_HEIGHT = 1.25.em

@Composable
fun DialogBoxContainer(
    modifier: Modifier = Modifier,
    size: Dp = 286.dp,
    wrapContentSize: Boolean = false,
    hasDismissCrossButton: Boolean = true,
    dismissOnClickOutside: Boolean = true,
    dismissOnBackPress: Boolean = true,
    paddingValues: PaddingValues = PaddingValues(32.dp),
    scrollable: Boolean = false,
    onDismiss: (() -> Unit)?,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Gives Dialog a non-null callback even when onDismiss is null. In that case back press and
    // outside clicks do nothing, and the dialog stays until the caller removes it. Keyed on
    // onDismiss so recompositions reuse the same lambda until the callback changes.
    val explicitOnDismiss: () -> Unit = remember(onDismiss) {
        {
            onDismiss?.invoke()
        }
    }
    // Turning off usePlatformDefaultWidth lets the sizeIn bounds from DialogBoxSurface decide the
    // width instead of the platform's default dialog width.
    Dialog(
        onDismissRequest = explicitOnDismiss,
        properties = DialogProperties(
            dismissOnBackPress = dismissOnBackPress,
            dismissOnClickOutside = dismissOnClickOutside,
            usePlatformDefaultWidth = false,
        )
    ) {
        Box(
            modifier = Modifier
        ) {
            DialogBoxSurface(
                modifier = modifier,
                size = size,
                wrapContentSize = wrapContentSize,
                paddingValues = paddingValues,
                scrollable = scrollable,
                content = content
            )
            // The cross needs both the flag and a callback. It is declared after the surface, so
            // it is drawn on top of it at the Box's top-right corner.
            if (hasDismissCrossButton && onDismiss != null) {
                // Inside this branch onDismiss is smart-cast to non-null, so the lambda can call
                // it directly.
                val explicitOnClick = remember(onDismiss) {
                    {
                        onDismiss.invoke()
                    }
                }
                IconButton(
                    onClick = explicitOnClick,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .applyHandCursor(),
                    content = pressableCloseCrossIcon(),
                )
            }
        }
    }
}

@Composable
fun DialogBoxSurface(
    modifier: Modifier = Modifier,
    size: Dp = 286.dp,
    wrapContentSize: Boolean = false,
    paddingValues: PaddingValues = PaddingValues(32.dp),
    scrollable: Boolean = false,
    content: @Composable ColumnScope.() -> Unit,
) {
    // With wrapContentSize the size argument is ignored and the surface takes its content's size.
    // Otherwise it is at least size in both directions (286dp by default) and at most 790dp wide
    // and 580dp tall.
    var modifier2 = if (wrapContentSize) {
        modifier.wrapContentSize()
    } else {
        modifier.sizeIn(
            minWidth = size,
            minHeight = size,
            maxWidth = 790.dp,
            maxHeight = 580.dp
        )
    }
    // Border and background come after the size constraints, so they cover the whole sized area.
    // Padding is added later, so content sits inside the border.
    modifier2 = modifier2
        .roundedBorder()
        .background(AppColors.grayDark)
    // When scrollable, the sized and bordered modifier goes on the scroll container and the
    // padding goes on the inner body, so the padding scrolls with the content. Otherwise
    // everything is chained onto one modifier.
    if (scrollable)
        VerticalFitOrScroll(modifier2) {
            DialogBoxBody(Modifier.padding(paddingValues), content)
        }
    else
        DialogBoxBody(modifier2.padding(paddingValues), content)
}

@Composable
private fun DialogBoxBody(
    modifier: Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // ProvideTextStyle merges this style into the current text style, so content keeps its
        // other style values but gets the dialog line height unless it sets its own.
        ProvideTextStyle(
            value = TextStyle(lineHeight = DIALOG_LINE_HEIGHT)
        ) {
            content()
        }
    }
}

@Suppress("ComposeModifierRequired")
@Composable
fun ActionAndDismissButtonsRow(
    modifier: Modifier = Modifier,
    onDismissText: String? = null, // Dismiss button is optional
    onClickText: String? = null, // ActionButton is optional
    onClickHoverToolTipText: String? = null,
    onClick: () -> Unit = {},
    isOnClickEnabled: Boolean = true,
    onDismiss: () -> Unit = {},
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Both buttons get weight(1f) only when both are shown, so they split the row equally with
        // the 12dp gap between them. A lone button just fills the width.
        if (onDismissText != null)
            PhaseOutlinedButton(
                text = onDismissText,
                modifier = Modifier
                    .height(30.dp)
                    .fillMaxWidth()
                    .then(
                        if (onDismissText != null && onClickText != null)
                            Modifier.weight(1f) else Modifier
                    ),
                onClick = onDismiss,
            )
        if (onClickText != null)
            // The Box carries the row weight and width, and the PhaseButton fills it.
            Box(
                Modifier
                    .fillMaxWidth()
                    .then(
                        if (onDismissText != null && onClickText != null)
                            Modifier.weight(1f) else Modifier
                    )
            ) {
                PhaseButton(
                    text = onClickText,
                    modifier = Modifier
                        .height(30.dp)
                        .fillMaxWidth(),
                    enabled = isOnClickEnabled,
                    tooltipText = onClickHoverToolTipText,
                    onClick = onClick,
                )
            }
    }
}
