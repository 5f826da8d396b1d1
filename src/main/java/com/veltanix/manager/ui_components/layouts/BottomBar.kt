/*
 * Draws a fixed-height black action strip for the bottom of a screen, with an optional discard
 * link on the left and a right-aligned group holding an optional outlined secondary button, an
 * optional primary button and any extra content the caller supplies. Each control appears only
 * when the inputs it needs are supplied, so callers choose controls by which lambdas they pass. A
 * single isLoading flag shows a thin progress line along the top edge and disables the discard
 * link and secondary button. The flag is also passed to the primary button and greys its icon.
 */
package com.veltanix.manager.ui_components.layouts

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.ui_components.buttons.PhaseButton
import com.veltanix.manager.ui_components.buttons.PhaseOutlinedButton
import com.veltanix.manager.ui_components.images.DeferredImage
import com.veltanix.manager.utils.applyHandCursor
import com.veltanix.manager.utils.drawHorizontalLine
import com.veltanix.manager.utils.painterFromResourcePath
import com.veltanix.manager.utils.roundedBorder
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.apply_changes
import com.veltanix.phase_manager.resources.discard_changes
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

@Composable
fun BottomBar(
    modifier: Modifier = Modifier,
    onDiscardClick: (() -> Unit)? = null,
    onSaveClick: (() -> Unit)? = null,
    primaryButtonText: StringResource? = Res.string.apply_changes,
    customPrimaryButtonContent: (@Composable () -> Unit)? = null,
    trailingIcon: PhaseIcon? = null,
    primaryButtonEnabled: Boolean = true,
    isLoading: Boolean = false,
    primaryButtonTooltipText: StringResource? = null,
    secondaryButtonText: StringResource? = null,
    onSecondaryButtonClick: (() -> Unit)? = null
) {
    val backgroundColor = Color.Black
    val contentAlignment = Alignment.TopStart
    // The caller's modifier comes first, so its settings are applied before the fixed 60 dp height
    // and full width.
    Box(
        contentAlignment = contentAlignment,
        modifier = modifier
            .height(60.dp)
            .fillMaxWidth()
            .drawHorizontalLine()
            .background(color = backgroundColor)
    ) {
        // The indicator is 1 dp high with a transparent track, so only the moving gray bar shows.
        // It is pinned to the top edge, and the Row drawn after it has no background, so the bar
        // stays visible.
        if (isLoading) {
            LinearProgressIndicator(
                modifier = Modifier.fillMaxWidth()
                    .height(1.dp)
                    .align(Alignment.TopCenter),
                color = AppColors.gray,
                trackColor = Color.Transparent
            )
        }

        Row(
            modifier = Modifier.fillMaxSize()
                .padding(horizontal = 32.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The discard link is built only when a handler is given. Its click is disabled while
            // isLoading is true.
            if (onDiscardClick != null)
                Row(
                    modifier = Modifier.applyHandCursor()
                        .roundedBorder(color = Color.Transparent)
                        .clickable(enabled = !isLoading, onClick = onDiscardClick)
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterFromResourcePath(PhaseIcon.DISCARD.path),
                        contentDescription = "Discard icon",
                    )
                    Spacer(modifier = Modifier.width(12.dp))

                    Text(
                        text = stringResource(Res.string.discard_changes),
                        fontSize = 13.sp
                    )
                }

            // The weighted spacer takes all leftover width. This keeps the button group against
            // the right edge even when the discard link is absent.
            Spacer(modifier = Modifier.weight(1f))
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Both the label and the handler are required. If either is missing, the button
                // and its 20 dp gap are both skipped.
                if (secondaryButtonText != null && onSecondaryButtonClick != null) {
                    PhaseOutlinedButton(
                        text = stringResource(secondaryButtonText),
                        modifier = Modifier.height(30.dp),
                        enabled = !isLoading,
                        contentPadding = PaddingValues(horizontal = 14.dp),
                        onClick = onSecondaryButtonClick
                    )

                    Spacer(modifier = Modifier.width(20.dp))
                }

                // primaryButtonText defaults to apply_changes, so by default only onSaveClick
                // decides whether the button appears. Passing a null text hides it even when a
                // handler is given. primaryButtonEnabled and isLoading reach the button as
                // separate flags.
                if (primaryButtonText != null && onSaveClick != null) {
                    PhaseButton(
                        text = primaryButtonText,
                        modifier = Modifier.widthIn(min = 190.dp)
                            .height(30.dp),
                        enabled = primaryButtonEnabled,
                        isLoading = isLoading,
                        trailingIcon = trailingIcon?.let {
                            {
                                // The icon is wrapped in a composable only when trailingIcon is
                                // non-null. Its tint is white only when the button is enabled and
                                // not loading. For example, enabled with isLoading true gives
                                // gray.
                                DeferredImage(
                                    source = trailingIcon.path,
                                    modifier = Modifier.size(16.dp),
                                    color = if (primaryButtonEnabled && !isLoading) Color.White else Color.Gray,
                                    contentDescription = "CTA Icon",
                                )
                            }
                        },
                        tooltipText = primaryButtonTooltipText?.let { stringResource(it) },
                        onClick = onSaveClick
                    )
                }

                // Custom content is drawn after the primary button, not instead of it. To show
                // only custom content, omit onSaveClick or pass a null primary text.
                customPrimaryButtonContent?.invoke()
            }
        }
    }
}
