/*
 * Renders a fixed, non-dismissable dialog that reports two operations side by side, each with a
 * circular progress ring, a legend and an optional blinking status line. Each side's
 * DialogBoxLoadingType is first turned into a progress value and a color, and both sides are then
 * laid out by identical column code. The dialog changes only when the caller recomposes it with
 * new states or texts, and it goes away only when the caller stops showing it.
 */
package com.veltanix.manager.ui_components.dialogBox

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import com.veltanix.manager.ui_components.loaders.PhaseCircularProgressIndicator
import com.veltanix.manager.ui_components.texts.BlinkingText
import com.veltanix.manager.utils.painterFromResourcePath

/**
 * Displays a dialog box with 2 loaders side by side in a row
 * @param upTitle Message to be displayed at the top of the ui. Nothing is displayed if null
 * @param description Message to be displayed at the bottom of the ui. Nothing is displayed if null
 * @param leftLoadingState The loader state of the left side. It determines the [PhaseCircularProgressIndicator] progress and color. In case of [DialogBoxLoadingType.Success]
 * , a success icon is displayed inside the progress indicator
 * @param leftLegend The title of the left side. It's a stationary text below the progress bar
 * @param leftAccentColor The color of the left side while it's loading. The default circular progress color is used if null
 *  @param leftLegendState The state text of the left side. It's displayed as a blinking text below the [leftLegend]. Nothing is displayed if null
 * @param rightLoadingState The loader state of the right side. It determines the [PhaseCircularProgressIndicator] progress and color. In case of [DialogBoxLoadingType.Success],
 * a success icon is displayed inside the progress indicator
 * @param rightLegend The title of the right side. It's a stationary text below the right progress bar
 * @param rightAccentColor The color of the right side while it's loading. The default circular progress color is used if null
 *  @param rightLegendState The state text of the right side. It's displayed as a blinking text below the [rightLegend]. Nothing is displayed if null
 */
@Composable
fun DualLoaderDialogBox(
        upTitle :String?,
        description: String?,
        leftLoadingState : DialogBoxLoadingType,
        leftLegend : String,
        leftAccentColor : Color?,
        leftLegendState : String?,
        rightLoadingState : DialogBoxLoadingType,
        rightLegend: String,
        rightAccentColor : Color?,
        rightLegendState : String?
)
{
    // Outside clicks are ignored and onDismissRequest does nothing, so the caller must remove the
    // dialog once both sides finish. The 380.dp square with 28.dp padding fixes the room left for
    // the weighted spacers.
    DialogBoxContainer(
            modifier = Modifier.size(380.dp),
            dismissOnClickOutside = false,
            paddingValues = PaddingValues(28.dp),
            onDismiss = {},
    )
    {
        // Success always fills the ring, Loading passes its own progress through unchanged, and
        // Error maps to -1f, a value outside 0..1 that the indicator receives as is. There is no
        // else branch, so a new DialogBoxLoadingType variant will not compile here until it is
        // handled.
        val leftProgress =
                when(leftLoadingState)
                {
                    is DialogBoxLoadingType.Success -> 1f
                    is DialogBoxLoadingType.Loading -> leftLoadingState.progress
                    is DialogBoxLoadingType.Error -> -1f
                }

        // Same mapping as the left side, for example Loading with progress 0.4f gives 0.4f and
        // Error gives -1f.
        val rightProgress =
                when(rightLoadingState)
                {
                    is DialogBoxLoadingType.Success -> 1f
                    is DialogBoxLoadingType.Loading -> rightLoadingState.progress
                    is DialogBoxLoadingType.Error -> -1f
                }

        // The progress mapping covers exactly three variants without an else, so this else branch
        // is reached only by Loading. Success and Error always override the accent with green and
        // red, and a null accent falls back to the Material default circular color.
        val leftColor =
                when(leftLoadingState)
                {
                    is DialogBoxLoadingType.Success -> AppColors.green
                    is DialogBoxLoadingType.Error -> AppColors.red
                    else -> leftAccentColor ?: ProgressIndicatorDefaults.circularColor
                }

        // Mirrors the left side, e.g. Loading with a null rightAccentColor gives
        // ProgressIndicatorDefaults.circularColor, while Error gives AppColors.red whatever accent
        // was passed.
        val rightColor =
                when(rightLoadingState)
                {
                    is DialogBoxLoadingType.Success -> AppColors.green
                    is DialogBoxLoadingType.Error -> AppColors.red
                    else -> rightAccentColor ?: ProgressIndicatorDefaults.circularColor
                }

        // The four weighted spacers (0.5, 1, 1, 0.2, total 2.7) share the space the fixed content
        // leaves, so the top gap gets 0.5/2.7 of it and the bottom gap only 0.2/2.7, placing the
        // content slightly low.
        Spacer(
                modifier =  Modifier.weight(.5f)
        )

        // With a null upTitle the 0.5 and 1 spacers sit next to each other and together take
        // 1.5/2.7 of the free space above the loaders.
        if(upTitle != null)
        {
            Text(
                    text = upTitle,
                    fontSize = 18.sp,
                    fontWeight = FontWeight(400),
                    textAlign = TextAlign.Center,
                    lineHeight = 25.2.sp
            )
        }

        Spacer(
                modifier =  Modifier.weight(1f)
        )

        // Top alignment keeps both rings level even when only one column shows a blinking state
        // line and is taller.
        Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
        )
        {
             // Both columns use weight 1f, so they always get equal halves of the row however long
             // either legend is.
             Column(
                     modifier = Modifier.weight(1f),
                     verticalArrangement = Arrangement.Center,
                     horizontalAlignment = Alignment.CenterHorizontally
             )
            {
                // outRing is off only in the Success state, which is also the only state where the
                // content slot draws the success icon.
                PhaseCircularProgressIndicator(
                        color = leftColor,
                        progress = leftProgress,
                        modifier =  Modifier.size(74.dp),
                        withTrackColor = leftLoadingState !is DialogBoxLoadingType.Success
                )
                {
                    if(leftLoadingState is DialogBoxLoadingType.Success)
                    {
                        Image(
                                painter = painterFromResourcePath(
                                        resourcePath = PhaseIcon.SUCCESS.path
                                ),
                                contentDescription = "Success icon"
                        )
                    }
                }

                Spacer(
                        modifier = Modifier.height(12.dp)
                )

                Text(
                        text = leftLegend,
                        fontSize = 13.sp,
                        fontWeight = FontWeight(400),
                        textAlign = TextAlign.Center,
                        lineHeight = 18.sp
                )

                // This spacer stays even when leftLegendState is null, so the column always ends
                // with a 12.dp gap below the legend.
                Spacer(
                        modifier = Modifier.height(12.dp)
                )

                if(leftLegendState != null)
                {
                    // isBlinking is always true, so any non-null state text blinks for as long as
                    // it is passed; null is the only way to hide it.
                    BlinkingText(
                            text = leftLegendState,
                            blink = true,
                            style = TextStyle(
                                    color = AppColors.gray,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Normal,
                                    lineHeight = 18.sp
                            )
                    )
                }
            }

            // Same structure as the left column with the right-side values; a layout change to one
            // column must be copied to the other to keep both halves symmetrical.
            Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
            )
            {
                PhaseCircularProgressIndicator(
                        color = rightColor,
                        progress = rightProgress,
                        modifier =  Modifier.size(74.dp),
                        withTrackColor = rightLoadingState !is DialogBoxLoadingType.Success
                )
                {
                    if(rightLoadingState is DialogBoxLoadingType.Success)
                    {
                        Image(
                                painter = painterFromResourcePath(
                                        resourcePath = PhaseIcon.SUCCESS.path
                                ),
                                contentDescription = "Success icon"
                        )
                    }
                }

                Spacer(
                        modifier = Modifier.height(12.dp)
                )

                Text(
                        text = rightLegend,
                        fontSize = 13.sp,
                        fontWeight = FontWeight(400),
                        textAlign = TextAlign.Center,
                        lineHeight = 18.sp
                )

                Spacer(
                        modifier = Modifier.height(12.dp)
                )

                if(rightLegendState != null)
                {
                    BlinkingText(
                            text = rightLegendState,
                            blink = true,
                            style = TextStyle(
                                    color = AppColors.gray,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Normal,
                                    lineHeight = 18.sp
                            )
                    )
                }
            }
        }

        Spacer(
                modifier =  Modifier.weight(1f)
        )

        // A null description removes only the text, leaving the 1 and 0.2 spacers adjacent at the
        // bottom.
        if(description != null)
        {
            Text(
                    text = description,
                    fontSize = 13.sp,
                    fontWeight = FontWeight(400),
                    textAlign = TextAlign.Center,
                    lineHeight = 18.sp
            )
        }

        Spacer(
                modifier =  Modifier.weight(.2f)
        )
    }
}
