/*
 * Supplies a composable slot that shows the localized notice that this account is linked to
 * another account, in small light-gray text.
 */
package com.veltanix.manager.features.user_my_account.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.my_account_linked_another_account
import org.jetbrains.compose.resources.stringResource
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.veltanix.manager.features.phase_selection.deviceNameMaxLength
import com.veltanix.manager.features.user_my_account.redux.MyAccountAction
import com.veltanix.manager.features.user_my_account.redux.MyAccountState
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.ui_components.PhaseTooltipBox
import com.veltanix.manager.ui_components.shimmerEffect
import com.veltanix.manager.ui_components.containers.PhaseContainer
import com.veltanix.manager.ui_components.texts.HyperlinkText
import com.veltanix.manager.ui_components.texts.UnderlinedTextField
import com.veltanix.manager.utils.darken
import com.veltanix.manager.utils.painterFromResourcePath
import com.veltanix.phase_manager.resources.cd_guest_icon
import com.veltanix.phase_manager.resources.cd_product_illustration
import com.veltanix.phase_manager.resources.cd_software_licence_illustration
import com.veltanix.phase_manager.resources.cd_usb_connected
import com.veltanix.phase_manager.resources.my_account_connected_products
import com.veltanix.phase_manager.resources.my_account_device_unknown
import com.veltanix.phase_manager.resources.my_account_link_product
import com.veltanix.phase_manager.resources.my_account_linked_another_account_tooltip
import com.veltanix.phase_manager.resources.my_account_no_device_found
import com.veltanix.phase_manager.resources.my_account_products_unavailable
import com.veltanix.phase_manager.resources.my_account_serial_number
import com.veltanix.phase_manager.resources.my_account_software_licences
import com.veltanix.phase_manager.resources.my_account_unlink_product
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.painterResource

internal val myProductsLinkedLambda: @Composable () -> Unit = {
    Text(
        text = stringResource(Res.string.my_account_linked_another_account),
        color = AppColors.grayLight,
        fontSize = 13.sp,
        lineHeight = 13.sp
    )
}

/*
 * Renders the account screen's product section: a connected-products card built from
 * MyAccountState, followed by a software-licence card when licences exist. The card's state flags
 * decide whether it shows device rows, shimmer placeholders, an error message or an empty message.
 * Each device row pairs an illustration with a product information column. The illustration has a
 * circular cutout that holds a USB or warning status icon. The information column offers an
 * editable name, a selectable serial number and a link control. User edits and link clicks travel
 * back only as MyAccountAction values through the dispatch callback.
 */

// Width and height of the illustration holder in the product details row.
private val ILLUSTRATION_WIDTH = 100.dp
private val ILLUSTRATION_HEIGHT = 86.dp

// Radius of the circular cutout holding the status icon on top of the illustration.
internal val CUTOUT_RADIUS = 13.dp

// Inset between the illustration content edges and the centre of the cutout.
private val CUTOUT_INSET_X = 2.dp
private val CUTOUT_INSET_Y = 7.dp
/**
 * Sizes of the status glyph drawn inside the cutout; the warning glyph is larger than the USB
 * glyph.
 */
private val USB_ICON_SIZE = 15.dp
private val WARNING_ICON_SIZE = 18.dp
/**
 * Applied only to the USB glyph; the warning glyph always gets a zero offset.
 */
private val USB_ICON_OFFSET_X = (-0.7).dp
private val USB_ICON_OFFSET_Y = (-1).dp

/**
 * Stacks the connected-products card, which is always shown, above the licence card, with 17.dp
 * between them.
 */
@Composable
fun ConnectedProductsColumn(
    state: MyAccountState,
    dispatch: (MyAccountAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(17.dp),
    ) {
        ConnectedProductsCard(state, dispatch)
        val softwareLicences = state.softwareLicences
        // A null list and an empty list both leave the licence card out entirely.
        if (!softwareLicences.isNullOrEmpty()) {
            SoftwareLicencesCard(softwareLicences)
        }
    }
}

/**
 * Picks the card body in a fixed order of precedence. Any draft devices are shown as rows even if
 * a load is running or an error is set. Only with no devices do the loading flag, then the error,
 * then the empty case apply. Each row's callbacks capture their own device, and name edits are
 * keyed by serialNumber.
 */
@Composable
private fun ConnectedProductsCard(state: MyAccountState, dispatch: (MyAccountAction) -> Unit) {
    PhaseContainer(
        title = Res.string.my_account_connected_products,
        modifier = Modifier.fillMaxWidth(),
        paddingValues = PaddingValues(20.dp),
    ) {
        val draftDevices = state.draftDevices
        if (!draftDevices.isNullOrEmpty()) {
            draftDevices.forEach { device ->
                ProductDetails(
                    device = device,
                    isSyncing = state.isSyncingProducts,
                    onLinkClicked = { dispatch(MyAccountAction.RequestDeviceLinking(device)) },
                    onUnlinkClicked = { dispatch(MyAccountAction.RequestDeviceUnlinking(device)) },
                    onProductNameChange = { name -> dispatch(MyAccountAction.SetProductName(device.serialNumber, name)) },
                )
            }
            // While a sync is running, one shimmer row is appended below the existing device rows
            // to stand for incoming data.
            if (state.isSyncingProducts) {
                PendingProductRow()
            }
        } else if (state.isLoadingProducts) {
            // Devices are still loading, so show the shimmer row.
            PendingProductRow()
        } else if (state.productsLoadError != null) {
            // Reached only when there are no devices and nothing is loading but an error is
            // recorded.
            EmptyCardMessage(Res.string.my_account_products_unavailable)
        } else {
            EmptyCardMessage(Res.string.my_account_no_device_found)
        }
    }
}

/**
 * Placeholder row shown in the connected products card while products are loading or syncing.
 */
@Composable
private fun PendingProductRow() {
    // Mirrors the divider and 20.dp spacing of a real device row so the placeholder takes the same
    // vertical rhythm.
    Column {
        HorizontalDivider(Modifier.padding(bottom = 20.dp))
        ProductDetailsShimmerPlaceholder()
        Spacer(modifier = Modifier.height(20.dp))
    }
}

/**
 * One device row: divider, then illustration and information side by side, then a 20.dp bottom
 * spacer.
 */
@Composable
private fun ProductDetails(
    device: MyAccountState.Device,
    isSyncing: Boolean,
    onLinkClicked: () -> Unit,
    onUnlinkClicked: () -> Unit,
    onProductNameChange: (String) -> Unit,
) {
    Column {
        HorizontalDivider(Modifier.padding(bottom = 20.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            MyProductIllustration(
                illustration = device.illustration,
                isConnected = device.isConnected,
                isUnknown = device.isUnknownFromServer,
            )
            // A null isLinked is treated as unlinked, so the "link" call-to-action is offered. The
            // pending shimmer needs both the device's own pending flag and the card-wide syncing
            // flag.
            MyProductInformation(
                productName = device.productName,
                family = device.family,
                serialNumber = device.serialNumber,
                isLinked = device.isLinked ?: false,
                isGuest = device.isGuest,
                isLinkEditable = device.isLinkEditable,
                isNameEditable = device.isNameEditable,
                isLinkPending = device.isPendingServerData && isSyncing,
                onLinkClicked = onLinkClicked,
                onUnlinkClicked = onUnlinkClicked,
                onProductNameChange = onProductNameChange,
            )
        }
        Spacer(modifier = Modifier.height(20.dp))
    }
}

/**
 * Draws the product illustration inside a fixed 100×86 box. When the device is connected, a
 * circular hole is cut near the bottom-right corner of the drawn image, not of the box. A status
 * icon with a tooltip sits in that hole.
 */
@Composable
private fun MyProductIllustration(
    illustration: DrawableResource,
    isConnected: Boolean,
    isUnknown: Boolean = false,
) {
    val painter = painterResource(illustration)
    // Image uses its default ContentScale.Fit, so the picture may not fill the box. The margins
    // locate the drawn image's edges. For example, a 200×100 intrinsic size gives scale min(0.5,
    // 0.86) = 0.5 and a 100×50 image, so the margins are 0 and 18.dp.
    val (marginX, marginY) = painter.intrinsicSize.fitMarginsIn(ILLUSTRATION_WIDTH, ILLUSTRATION_HEIGHT)
    // The cutout centre is inset from the drawn image's right and bottom edges. Continuing the
    // example, clipRight = 100 − 0 − 2 = 98.dp and clipBottom = 86 − 18 − 7 = 61.dp.
    val clipRight = ILLUSTRATION_WIDTH - marginX - CUTOUT_INSET_X
    val clipBottom = ILLUSTRATION_HEIGHT - marginY - CUTOUT_INSET_Y
    // Keyed on the centre so the Shape is rebuilt only when the margins change. Conversion to
    // pixels happens inside createOutline, which receives the current density.
    val cutShape = remember(clipRight, clipBottom) {
        // Illustration outline with a circular hole where the status icon sits.
        object : Shape {
            override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
                val center = with(density) { Offset(clipRight.toPx(), clipBottom.toPx()) }
                val radius = with(density) { CUTOUT_RADIUS.toPx() }
                val path = Path().apply {
                    // With the even-odd rule, the area covered by both the rectangle and the oval
                    // counts as outside, which punches the hole. Rect(center, radius) is the
                    // square bounding that circle.
                    fillType = PathFillType.EvenOdd
                    addRect(Rect(Offset.Zero, size))
                    addOval(Rect(center, radius))
                }
                return Outline.Generic(path)
            }
        }
    }

    Box(
        modifier = Modifier.size(ILLUSTRATION_WIDTH, ILLUSTRATION_HEIGHT),
    ) {
        // Clip only when the device is connected; otherwise the full illustration is shown.
        Image(
            painter = painter,
            contentDescription = stringResource(Res.string.cd_product_illustration),
            modifier = Modifier
                .fillMaxSize()
                .then(if (isConnected) Modifier.clip(cutShape) else Modifier),
        )
        // Disconnected devices get neither the cutout nor any status icon.
        if (isConnected) {
            val tooltipText = if (isUnknown) {
                stringResource(Res.string.my_account_device_unknown)
            } else {
                stringResource(Res.string.cd_usb_connected)
            }
            val icon = if (isUnknown) PhaseIcon.ALERT_CIRCLE_OUTLINE else PhaseIcon.RECEIVER_USB_CONNECTED
            // Unknown devices get an alert glyph in a darkened red, while known connected devices
            // get the gray USB glyph.
            val iconTint = if (isUnknown) AppColors.red.darken(0.15f) else AppColors.gray
            val iconSize = if (isUnknown) WARNING_ICON_SIZE else USB_ICON_SIZE
            // Nudge the USB glyph slightly so it sits visually centered inside the cutout circle.
            val iconOffsetX = if (isUnknown) 0.dp else USB_ICON_OFFSET_X
            val iconOffsetY = if (isUnknown) 0.dp else USB_ICON_OFFSET_Y
            // Offsetting by the radius puts the top-left of the 2R box at centre − R, so the box
            // is centred on the cutout.
            PhaseTooltipBox(
                text = tooltipText,
                modifier = Modifier.offset(
                    x = clipRight - CUTOUT_RADIUS,
                    y = clipBottom - CUTOUT_RADIUS,
                ),
            ) {
                Box(
                    modifier = Modifier.size(CUTOUT_RADIUS * 2),
                    contentAlignment = Alignment.Center,
                ) {
                    Image(
                        painter = painterFromResourcePath(icon.path),
                        contentDescription = tooltipText,
                        modifier = Modifier
                            .size(iconSize)
                            .offset(x = iconOffsetX, y = iconOffsetY),
                        colorFilter = ColorFilter.tint(iconTint),
                    )
                }
            }
        }
    }
}

/**
 * Returns the (horizontal, vertical) empty-canvas margins for a [ContentScale.Fit] of this size
 * into a drawing area of [availableWidth] × [availableHeight]. Returns `0.dp` per axis for
 * unspecified or non-positive sizes.
 */
private fun Size.fitMarginsIn(availableWidth: Dp, availableHeight: Dp): Pair<Dp, Dp> {
    // Guards the division below. A painter with no intrinsic size, or a zero or negative one,
    // yields zero margins, so the cutout is placed relative to the box corner.
    if (this == Size.Unspecified || width <= 0f || height <= 0f) return 0.dp to 0.dp
    // Only the aspect ratio of the intrinsic size matters, because width × scale lands back in dp
    // units. The smaller ratio is the one the image fits.
    val scale = minOf(availableWidth.value / width, availableHeight.value / height)
    val horizontalMargin = ((availableWidth.value - width * scale) / 2).dp
    val verticalMargin = ((availableHeight.value - height * scale) / 2).dp
    return horizontalMargin to verticalMargin
}

/**
 * Column to the right of the illustration. The when block checks guest first, then link
 * editability, then pending sync. If none apply, no link area is shown.
 */
@Composable
private fun MyProductInformation(
    productName: String,
    family: ProductFamily,
    serialNumber: String,
    isLinked: Boolean,
    isGuest: Boolean,
    isLinkEditable: Boolean,
    isNameEditable: Boolean,
    isLinkPending: Boolean,
    onLinkClicked: () -> Unit,
    onUnlinkClicked: () -> Unit,
    onProductNameChange: (String) -> Unit,
) {
    Column(
        modifier = Modifier.padding(start = 24.dp),
    ) {
        // The allowed name length depends on the product family. Every keystroke is dispatched as
        // SetProductName.
        UnderlinedTextField(
            value = productName,
            isEnabled = isNameEditable,
            maxLength = family.deviceNameMaxLength(),
            onValueChange = { onProductNameChange(it) },
        )
        Spacer(modifier = Modifier.height(4.dp))
        // The serial number is selectable so it can be copied.
        SelectionContainer {
            // The serial number is formatted into the localized label.
            Text(
                text = stringResource(Res.string.my_account_serial_number, serialNumber),
                color = AppColors.grayLight,
                fontSize = 13.sp,
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        when {
            // A device linked to another account shows an info icon and an explanatory tooltip
            // instead of any link control.
            isGuest -> {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Image(
                        painter = painterFromResourcePath(PhaseIcon.INFO.path),
                        contentDescription = stringResource(Res.string.cd_guest_icon),
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    PhaseTooltipBox(
                        text = stringResource(Res.string.my_account_linked_another_account_tooltip),
                    ) {
                        Text(
                            text = stringResource(Res.string.my_account_linked_another_account),
                            color = AppColors.grayLight,
                            fontSize = 13.sp,
                        )
                    }
                }
            }

            isLinkEditable -> {
                // Tracks a Link/Unlink click for this serial; while set, the link is grayed out and
                // further clicks are ignored. Reset when the serial number or the link status changes.
                var linkClicked by remember(serialNumber) { mutableStateOf(false) }
                // Also clears the flag when the link status flips after the dispatched request
                // updates state. If neither key changes, the flag stays set and the control stays
                // grayed.
                LaunchedEffect(serialNumber, isLinked) {
                    linkClicked = false
                }
                // The label reflects the current link state: unlink when linked, link otherwise.
                val cta = stringResource(
                    if (isLinked) Res.string.my_account_unlink_product else Res.string.my_account_link_product
                )
                HyperlinkText(
                    text = cta,
                    onClick = {
                        if (!linkClicked) {
                            linkClicked = true
                            // The action is chosen from isLinked at click time, so one control
                            // serves both directions.
                            if (isLinked) onUnlinkClicked() else onLinkClicked()
                        }
                    },
                    modifier = Modifier,
                    fontSize = 13.sp,
                    textColor = if (linkClicked) AppColors.grayLight else MaterialTheme.colorScheme.primary,
                )
            }

            // A pending row shows a shimmer in place of the link while its server data is syncing.
            isLinkPending -> {
                // A fixed 72×13 shimmer bar stands in for the link text at the same font height.
                Box(
                    modifier = Modifier
                        .size(72.dp, 13.dp)
                        .shimmerEffect(true, true),
                )
            }
        }
    }
}

/**
 * One licence row per family, in list order; duplicates in the list are shown once each.
 */
@Composable
private fun SoftwareLicencesCard(softwareLicences: List<ProductFamily>) {
    PhaseContainer(
        title = Res.string.my_account_software_licences,
        modifier = Modifier.fillMaxWidth(),
        paddingValues = PaddingValues(20.dp),
    ) {
        softwareLicences.forEach { family ->
            SoftwareLicenceDetails(family)
        }
    }
}

/**
 * Emits a divider and a text straight into the caller's layout scope, so the enclosing container
 * arranges them.
 */
@Composable
private fun EmptyCardMessage(message: StringResource) {
    HorizontalDivider(Modifier.padding(bottom = 20.dp))
    Text(
        text = stringResource(message),
        color = AppColors.grayLight,
        fontSize = 13.sp,
        lineHeight = 13.sp,
    )
}

/** Displays a provided family-product details into a visual UI component. */
@Composable
private fun SoftwareLicenceDetails(
    software: ProductFamily,
) {
    Column {
        HorizontalDivider(Modifier.padding(bottom = 20.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Crop fills the whole 64×54 frame, trimming whichever axis overflows, before the 1.dp
            // rounded border is drawn.
            Image(
                painter = painterResource(software.lowDefIllustrationResource),
                contentDescription = stringResource(Res.string.cd_software_licence_illustration),
                modifier = Modifier
                    .size(width = 64.dp, height = 54.dp)
                    .border(width = 1.dp, color = AppColors.grayDarkLight, shape = RoundedCornerShape(3.dp)),
                contentScale = ContentScale.Crop,
            )
            Column(modifier = Modifier.padding(start = 24.dp)) {
                Text(
                    text = software.displayName,
                    fontSize = 13.sp,
                    fontWeight = FontWeight(400),
                    lineHeight = 18.2.sp,
                )
            }
        }
        Spacer(modifier = Modifier.height(20.dp))
    }
}

@Composable
fun ProductDetailsShimmerPlaceholder(
    modifier: Modifier = Modifier,
    illustrationWidth: Dp = ILLUSTRATION_WIDTH,
    illustrationHeight: Dp = ILLUSTRATION_HEIGHT,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier,
    ) {
        Box(
            modifier = Modifier
                .size(width = illustrationWidth, height = illustrationHeight)
                .shimmerEffect(true, true),
        )
        Spacer(modifier = Modifier.width(24.dp))
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
        ) {
            // Two bars of 45% and 30% of the width approximate the name and serial lines. There is
            // 8.dp after the first bar and 12.dp after the second.
            repeat(2) { index ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth(fraction = if (index == 0) 0.45f else 0.3f)
                        .height(14.dp)
                        .shimmerEffect(true, true),
                )
                Spacer(modifier = Modifier.height(if (index == 1) 12.dp else 8.dp))
            }
        }
    }
}
