/*
 * Shows a fixed-size dialog that asks whether to link a product, with the product visual over a
 * blurred accent glow, the serial number, a title, a description and a No/Yes button pair.
 * BuildLinkProductDialogBox adapts a DialogBoxStateItem.LinkProduct for LinkProductDialogBox. It
 * wraps each of the state's three callbacks so that the state's handler runs first and the
 * caller's onDismiss runs after it. LinkProductDialogBox lays out the content and uses
 * accentColors to pick the glow colors from the theme and the product visual.
 */
package com.veltanix.manager.ui_components.dialogBox

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.ui_components.buttons.PhaseButton
import com.veltanix.manager.ui_components.buttons.PhaseOutlinedButton
import com.veltanix.manager.ui_components.dashboard.DashboardBackgroundAccentShape
import com.veltanix.manager.ui_components.dashboard.DashboardSerialText
import com.veltanix.manager.ui_components.phase.product.ProductDeviceVisual
import com.veltanix.manager.ui_components.phase.product.ProductVisual
import com.veltanix.manager.ui_components.phase.product.rememberDeviceVisual
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.link_prompt_description
import com.veltanix.phase_manager.resources.link_prompt_title
import com.veltanix.phase_manager.resources.no
import com.veltanix.phase_manager.resources.yes

import org.jetbrains.compose.resources.stringResource

/**
 * Minus the 64dp horizontal padding on both sides, this 522dp width leaves CONTENT_WIDTH = 394dp
 * for the visual and the button row.
 */
private val DIALOG_WIDTH = 522.dp
/**
 * With 32dp of vertical padding at the top and bottom, 501dp is left for the stacked content.
 */
private val DIALOG_HEIGHT = 565.dp
/**
 * Two buttons take 2 × 190.73 = 381.46dp of the 394dp row, so Arrangement.SpaceBetween leaves a
 * gap of about 12.54dp between them.
 */
private val BUTTON_WIDTH = 190.73.dp
private val BUTTON_HEIGHT = 36.dp
/**
 * Both CONTENT_PADDING and CONTENT_WIDTH use this value, so changing it here keeps the padding and
 * the clamp width in step.
 */
private val CONTENT_HORIZONTAL_PADDING = 64.dp

/**
 * Passed to DialogBoxContainer as the inset around the whole content column.
 */
private val CONTENT_PADDING = PaddingValues(
    horizontal = CONTENT_HORIZONTAL_PADDING,
    vertical = 32.dp
)

// Target visual height.
private val VISUAL_SIZE = 300.dp

// Available horizontal space inside the dialog's horizontal padding, used to clamp the
// rendered visual width.
private val CONTENT_WIDTH = DIALOG_WIDTH - (CONTENT_HORIZONTAL_PADDING * 2)

// Blur radius for the dashboard-style accent glow behind the visual.
private val GLOW_BLUR = 100.dp

/**
 * Entry point that turns a LinkProduct state item into the dialog's three actions and closes the
 * dialog after any of them.
 */
@Composable
fun BuildLinkProductDialogBox(
    state: DialogBoxStateItem.LinkProduct,
    onDismiss: () -> Unit,
) {
    val productType = state.productType
    val serialNumber = state.serialNumber

    // Keyed on state and onDismiss, so each wrapper is rebuilt only when one of them changes and
    // recompositions reuse the same lambda instances.
    val onDeclineAction = remember(state, onDismiss) {{
        // The state's handler always runs before the caller's onDismiss, so the decline is
        // reported before the dialog is closed.
        state.onDecline.invoke()
        onDismiss.invoke()
    }}

    // Leaving the dialog without answering calls state.onDismiss rather than onDecline, so backing
    // out stays distinct from tapping "No".
    val onDismissAction = remember(state, onDismiss) {{
        state.onDismiss.invoke()
        onDismiss.invoke()
    }}

    // "Yes" follows the same pattern: the state's onConfirm runs first, then the caller closes the
    // dialog.
    val onConfirmAction = remember(state, onDismiss) {{
        state.onConfirm.invoke()
        onDismiss.invoke()
    }}

    // Every path out of the dialog ends in the caller's onDismiss, whichever button or dismissal
    // triggered it.
    LinkProductDialogBox(
        productType = productType,
        serialNumber = serialNumber,
        onDecline = onDeclineAction,
        onDismissWithoutAnswering = onDismissAction,
        onConfirm = onConfirmAction,
    )
}

/**
 * Big layout with one clear reaction per button: “No” or “Yes”.
 *
 * @param productType The product family (used to draw the product visual and
 *   add a dashboard‑style accent glow behind it).
 * @param serialNumber The associated serial number shown under the product icon.
 * @param onDecline Fired when the user taps "No" to decline the link.
 * @param onDismissWithoutAnswering Fired when the user dismisses the dialog without answering.
 * @param onConfirm Fired when the user taps "Yes" to confirm the link.
 */
@Composable
fun LinkProductDialogBox(
    productType: ProductFamily,
    serialNumber: String,
    onDecline: () -> Unit,
    onDismissWithoutAnswering: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Only a dismissal outside the buttons reaches onDismissWithoutAnswering through the
    // container. The buttons call onDecline and onConfirm directly. When rememberDeviceVisual
    // returns null, the visual width falls back to VISUAL_SIZE (300dp). The glow shape has the
    // same size as the visual and is blurred by 100dp with Unbounded edges, so the glow spreads
    // past the 300dp-high box.
    DialogBoxContainer(
        modifier = Modifier // Box size
            .size(DIALOG_WIDTH, DIALOG_HEIGHT),
        paddingValues = CONTENT_PADDING,
        onDismiss = onDismissWithoutAnswering,
    ) {
        // Gather the visual details to draw the product with it background like in dashboards
        val visual = rememberDeviceVisual(productType)

        // Figure out the best size to put the product to match the size used in dashboards
        val contentWidth = visual?.dialogWidth(
            square = VISUAL_SIZE,
            contentWidth = CONTENT_WIDTH
        ) ?: VISUAL_SIZE

        // Make a box to hold the design elements
        Box(
            modifier = Modifier.height(VISUAL_SIZE),
            contentAlignment = Alignment.Center,
        ) {
            // Prepare colors for the background according to the product theme
            val (glowOuter, glowInner) = accentColors(
                productType = productType,
                visual = visual
            )

            // Draw the product background image (design) like in dashboards
            DashboardBackgroundAccentShape(
                modifier = Modifier
                    .size(contentWidth, VISUAL_SIZE)
                    .blur(GLOW_BLUR, BlurredEdgeTreatment.Unbounded),
                leftColor = glowOuter,
                rightColor = glowInner,
            )

            // Draw the product Image
            ProductVisual(
                family = productType,
                size = contentWidth,
            )
        }

        // Add space between elements
        Spacer(modifier = Modifier.height(16.dp))

        // Add the serial number text
        DashboardSerialText(
            serialNumber = serialNumber,
        )

        // Add space between elements
        Spacer(modifier = Modifier.height(12.dp))

        // Add the title
        Text(
            text = stringResource(Res.string.link_prompt_title),
            fontSize = 20.sp,
            textAlign = TextAlign.Center,
            lineHeight = 28.sp,
        )

        // Add space between elements
        Spacer(modifier = Modifier.height(10.dp))
        
        // Add the description
        Text(
            text = stringResource(Res.string.link_prompt_description),
            color = AppColors.grayLight,
            fontSize = 13.sp,
            textAlign = TextAlign.Center,
            lineHeight = 18.2.sp,
        )
        
        // Add space between elements
        Spacer(modifier = Modifier.height(28.dp))
        
        // Make a row to put the buttons side by side
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // Make a secondary button to decline the link
            PhaseOutlinedButton(
                text = stringResource(Res.string.no),
                modifier = Modifier.size(
                    width = BUTTON_WIDTH,
                    height = BUTTON_HEIGHT
                ),
                onClick = onDecline,
            )
            // Make a primary button to confirm the link.
            PhaseButton(
                text = stringResource(Res.string.yes),
                modifier = Modifier.size(
                    width = BUTTON_WIDTH,
                    height = BUTTON_HEIGHT
                ),
                onClick = onConfirm,
            )
        }
    }
}

/**
 * Picks the glow accent colors for this dialog.
 */
@Composable
private fun accentColors(
    productType: ProductFamily,
    visual: ProductDeviceVisual?,
): Pair<Color, Color> {
    // Theme colors are read here because MaterialTheme.colorScheme is only available inside a
    // composable.
    val primary = MaterialTheme.colorScheme.primary
    val secondary = MaterialTheme.colorScheme.secondary

    // Keyed by the product family so remembered colors reset when it changes
    val glow = key(productType) {
        // With no device visual, both entries are the theme primary, so the outer and inner glow
        // share one color. The secondary color is used only when a visual supplies accent colors.
        visual?.rememberAccentColors(primary, secondary) ?: Pair(primary, primary)
    }

    // The caller destructures this pair as (glowOuter, glowInner), so the first element is the
    // outer glow.
    return glow
}
