/*
 * Defines the thumb for the crop dialog's zoom slider. An outer box as tall as the slider centers
 * a white circle on the track, and the thumb looks the same at every slider value.
 */
package com.veltanix.manager.features.user_my_account.ui.crop

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import com.veltanix.logger.Logger
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.ui_components.PhaseTooltipBox
import com.veltanix.manager.ui_components.dialogBox.ActionAndDismissButtonsRow
import com.veltanix.manager.ui_components.dialogBox.DialogBoxContainer
import com.veltanix.manager.ui_components.icons.imageGlyph
import com.veltanix.manager.ui_components.loaders.PhaseCircularProgressIndicator
import com.veltanix.manager.utils.applyHandCursor
import com.veltanix.manager.utils.painterFromResourcePath
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.apply
import com.veltanix.phase_manager.resources.cancel
import com.veltanix.phase_manager.resources.my_account_edit_error
import com.veltanix.phase_manager.resources.my_account_edit_image
import com.veltanix.phase_manager.resources.my_account_edit_image_load_error
import com.veltanix.phase_manager.resources.my_account_edit_image_too_large
import com.veltanix.phase_manager.resources.reset
import io.github.vinceglb.filekit.PlatformFile
import io.github.vinceglb.filekit.readBytes
import io.github.vinceglb.filekit.size
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

/**
 * Fixed-size slider thumb: a white circle centered in a box of the slider's height.
 */
internal val sliderThumbLambda: @Composable (SliderState) -> Unit = {
    Box(
        modifier = Modifier.size(ZOOM_THUMB_SIZE, ZOOM_SLIDER_HEIGHT),
        contentAlignment = Alignment.Center
    ) {
        // The inner circle is ZOOM_THUMB_SIZE square, which is also the outer box's width, so it
        // is centered only vertically within ZOOM_SLIDER_HEIGHT.
        Box(
            modifier = Modifier
                .size(ZOOM_THUMB_SIZE)
                .background(Color.White, CircleShape)
        )
    }
}

/*
 * Shows a dialog that crops a picked profile picture to a circle. The file is read and decoded on
 * the IO dispatcher into a CropSource, and that value decides whether the editor shows the image,
 * an error text or a spinner. The editor holds a ProfilePictureCrop. Drags in the viewport, the
 * zoom slider and the reset button replace it, and the viewport draws the image through it with a
 * dimmed outside and a ring. Apply renders the current crop, stages it as a file and passes that
 * file to the caller. Dismissing cancels any export still running.
 */

// Padding around the dialog content.
private val DIALOG_PADDING = 24.dp

/** Side of the exported square picture, the size the account's picture is stored at. */
private const val PROFILE_PICTURE_SIZE_PX = 512

/** The picked picture is decoded no larger than needed to crop it, and no larger than 50 Mpx. */
private const val SOURCE_MAX_SHORT_SIDE = 1024
private const val SOURCE_MAX_LONG_SIDE = 4096
private const val SOURCE_MAX_PIXELS = 50_000_000L

// Editor size.
private val VIEWPORT_SIZE = 360.dp

// Width of the cancel/apply buttons row.
private val ACTIONS_WIDTH = 280.dp

// Size of the spinner shown while the source image loads.
private val SPINNER_SIZE = 48.dp

// Zoom slider height.
private val ZOOM_SLIDER_HEIGHT = 16.dp

// Zoom slider thumb size.
private val ZOOM_THUMB_SIZE = 12.dp

// Zoom slider track height.
private val ZOOM_TRACK_HEIGHT = 4.dp

// Ring width.
private val RING_WIDTH = 1.5.dp

// Outside of the crop is dimmed.
private val SCRIM_COLOR = Color.Black.copy(alpha = 0.6f)

// Ring color.
private val RING_COLOR = Color.White.copy(alpha = 0.5f)

@Composable
fun ProfilePictureCropDialog(
    source: PlatformFile,
    onApply: (PlatformFile) -> Unit,
    onDismiss: () -> Unit,
) {
    // Keyed on source, so a different file restarts at Loading and loads again. Decoding runs on
    // Dispatchers.IO so the spinner keeps drawing meanwhile.
    val loaded by produceState<CropSource>(CropSource.Loading, source) {
        value = withContext(Dispatchers.IO) { loadCropSource(source) }
    }

    val scope = rememberCoroutineScope()
    // The export coroutine outlives the recomposition that started it, so it calls the latest
    // onApply rather than the lambda captured at launch.
    val currentOnApply by rememberUpdatedState(onApply)
    // Keyed on source, so picking another file clears the applying and failed flags.
    var isApplying by remember(source) { mutableStateOf(false) }
    var applyFailed by remember(source) { mutableStateOf(false) }
    // Kept so dismiss can cancel an export that is still running.
    var applyJob by remember(source) { mutableStateOf<Job?>(null) }

    // Dismissing also stops a running export.
    val dismiss: () -> Unit = {
        applyJob?.cancel()
        onDismiss()
    }

    DialogBoxContainer(
        dismissOnClickOutside = true,
        hasDismissCrossButton = false,
        paddingValues = PaddingValues(DIALOG_PADDING),
        onDismiss = dismiss,
    ) {
        // Null while loading or after a load error, and then the apply callback below does
        // nothing.
        val image = (loaded as? CropSource.Ready)?.image
        ProfilePictureCropEditor(
            image = image,
            loadError = errorMessage(loaded),
            isApplying = isApplying,
            applyFailed = applyFailed,
            onApply = { current ->
                if (image != null) {
                    isApplying = true
                    applyFailed = false
                    // Only the catch branch clears isApplying, so after currentOnApply returns the
                    // editor stays disabled.
                    applyJob = scope.launch {
                        try {
                            currentOnApply(exportCrop(image, current))
                        } catch (e: Throwable) {
                            applyFailed = true
                            isApplying = false
                        }
                    }
                }
            },
            onCancel = dismiss,
        )
    }
}

@Composable
fun ProfilePictureCropEditor(
    image: ImageBitmap?,
    loadError: String?,
    isApplying: Boolean,
    applyFailed: Boolean,
    onApply: (ProfilePictureCrop) -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A crop state exists only once an image is available. Keying on image gives each new bitmap a
    // fresh crop sized to its pixels.
    val cropState = remember(image) {
        image?.let {
            mutableStateOf(
                ProfilePictureCrop(
                    imageSize = IntSize(it.width, it.height)
                )
            )
        }
    }
    // Passing a reader lambda instead of the value means the state is read where it is used, such
    // as in the draw lambda, rather than in this body.
    val crop: () -> ProfilePictureCrop? = { cropState?.value }
    val onCropChange: (ProfilePictureCrop) -> Unit = { cropState?.value = it }
    // False while loading, after a load error and during an export. The slider, reset and apply
    // button all follow it.
    val canEdit = cropState != null && !isApplying

    Column(
        modifier = modifier.width(VIEWPORT_SIZE),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(Res.string.my_account_edit_image),
            fontSize = 18.sp,
            lineHeight = 22.sp,
        )
        Spacer(Modifier.height(16.dp))
        Box(
            modifier = Modifier.size(VIEWPORT_SIZE),
            contentAlignment = Alignment.Center,
        ) {
            // There are three cases: an image with its crop, a load error text, or otherwise the
            // loading spinner.
            if (image != null && cropState != null) {
                ProfilePictureCropViewport(
                    image = image,
                    crop = { cropState.value },
                    onCropChange = onCropChange,
                    enabled = !isApplying,
                    modifier = Modifier.fillMaxSize().testTag("profile_crop_viewport"),
                )
            } else if (loadError != null) {
                Text(
                    text = loadError,
                    color = AppColors.red,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 17.sp,
                )
            } else {
                PhaseCircularProgressIndicator(
                    Color.White,
                    null,
                    Modifier.size(SPINNER_SIZE),
                    strokeWidth = 3.dp,
                )
            }
        }

        Spacer(Modifier.height(12.dp))

        CropControls(
            crop = crop,
            enabled = canEdit,
            onCropChange = onCropChange,
        )

        // Set by the dialog when an export throws, and cleared again when apply is pressed.
        if (applyFailed) {
            Text(
                text = stringResource(Res.string.my_account_edit_error),
                color = AppColors.red,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                lineHeight = 15.sp,
            )
        }

        Spacer(Modifier.height(12.dp))
        // The apply lambda reads the crop at click time. With no crop the click is ignored,
        // although applyEnabled already blocks that case.
        ActionAndDismissButtonsRow(
            modifier = Modifier.width(ACTIONS_WIDTH)
                .testTag("profile_crop_actions"),
            onDismissText = stringResource(Res.string.cancel),
            onClickText = stringResource(Res.string.apply),
            onClick = { crop()?.let(onApply) },
            isOnClickEnabled = canEdit,
            onDismiss = onCancel,
        )
    }
}

@Composable
private fun ProfilePictureCropViewport(
    image: ImageBitmap,
    crop: () -> ProfilePictureCrop,
    onCropChange: (ProfilePictureCrop) -> Unit,
    enabled: Boolean,
    modifier: Modifier = Modifier,
) {
    // The pointerInput block is keyed only on image, so these wrappers let it see the newest
    // callback and enabled flag without restarting gesture detection.
    val currentOnCropChange by rememberUpdatedState(onCropChange)
    val isEnabled by rememberUpdatedState(enabled)

    Spacer(
        modifier = modifier
            .clipToBounds()
            .then(
                if (enabled)
                    Modifier.pointerHoverIcon(CROP_MOVE_POINTER)
                else
                    Modifier
            )
            .pointerInput(image) {
                // While disabled, drags are still detected but neither consumed nor applied.
                detectDragGestures { change, dragAmount ->
                    if (isEnabled) {
                        change.consume()
                        val current = crop()
                        // The crop circle's width in this viewport is passed to panBy together
                        // with the drag in pixels.
                        val rect = cropRectIn(size.toSize())
                        currentOnCropChange(current.panBy(dragAmount, rect.width))
                    }
                }
            }.drawWithCache {
                // drawWithCache rebuilds the path and stroke only when the size changes. crop() is
                // read inside onDrawBehind, so a crop change only redraws.
                val rect = cropRectIn(size)
                val outside = Path().apply {
                    // With even-odd filling, the oval inside the full rectangle is left unfilled,
                    // so the scrim covers only the area outside the crop circle.
                    fillType = PathFillType.EvenOdd
                    addRect(Rect(Offset.Zero, size))
                    addOval(rect)
                }
                val ring = Stroke(RING_WIDTH.toPx())
                onDrawBehind {
                    // The order matters: the image goes first, the scrim over it, and the ring
                    // last so it stays undimmed.
                    drawCroppedImage(image, crop(), rect)
                    drawPath(outside, SCRIM_COLOR)
                    // The radius is half the crop rect's width, centred on the rect.
                    drawCircle(RING_COLOR, rect.width / 2f, rect.center, style = ring)
                }
            }
    )
}

@Composable
private fun CropControls(
    crop: () -> ProfilePictureCrop?,
    enabled: Boolean,
    onCropChange: (ProfilePictureCrop) -> Unit,
) {
    // Falls back to 1 when there is no crop, the slider's lower bound.
    val zoom by remember(crop) { derivedStateOf { crop()?.zoom ?: 1f } }
    // True only when a crop exists and isInitial() returns false. No crop gives false.
    val canReset by remember(crop) { derivedStateOf { crop()?.isInitial() == false } }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = imageGlyph,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = AppColors.grayLight,
        )
        Spacer(Modifier.width(8.dp))
        // Each slider value is applied with zoomedTo to the crop read at that moment.
        ZoomSlider(
            zoom = zoom,
            enabled = enabled,
            onZoomChange = { z ->
                crop()?.let { onCropChange(it.zoomedTo(z)) }
            },
            modifier = Modifier.weight(1f)
        )
        Spacer(Modifier.width(8.dp))
        Icon(
            imageVector = imageGlyph,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = AppColors.grayLight,
        )
        Spacer(Modifier.width(8.dp))
        // Enabled only when editing is allowed and the crop has moved from its initial state.
        ResetButton(
            enabled = enabled && canReset,
            onClick = {
                crop()?.let { onCropChange(it.reset()) }
            },
        )
    }
}

/**
 * Zoom [Slider] with a flat gradient track.
 */
@Composable
private fun ZoomSlider(
    zoom: Float,
    enabled: Boolean,
    onZoomChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The track runs from the light grey to the theme's primary colour. The same brush fills the
    // whole track, so no separate active part is drawn.
    val trackBrush = Brush.horizontalGradient(listOf(AppColors.grayDarkLight, MaterialTheme.colorScheme.primary))

    // Slider values stay within 1f..4f, so zoomedTo only receives zooms from 1 to 4. A zoom
    // outside that range is shown at the nearest end.
    Slider(
        value = zoom,
        onValueChange = onZoomChange,
        modifier = modifier.alpha(if (enabled) 1f else 0.4f)
            .testTag("profile_crop_zoom"),
        enabled = enabled,
        thumb = {
            Box(
                modifier = Modifier.size(ZOOM_SLIDER_HEIGHT),
                contentAlignment = Alignment.Center,
            ) {
                // A 12 dp white dot centred in a 16 dp box, which gives the thumb its touch size.
                Box(
                    modifier = Modifier.size(ZOOM_THUMB_SIZE)
                        .background(Color.White, CircleShape)
                )
            }
        },
        track = {
            Box(
                modifier = Modifier.fillMaxWidth()
                    .height(ZOOM_TRACK_HEIGHT)
                    .background(trackBrush, RoundedCornerShape(ZOOM_TRACK_HEIGHT / 2))
            )
        },
        valueRange = 1f..4f,
    )
}

@Composable
private fun ResetButton(
    enabled: Boolean,
    onClick: () -> Unit,
) {
    val description = stringResource(Res.string.reset)
    PhaseTooltipBox(
        text = description,
    ) {
        // The hand cursor is added only when the button can be clicked.
        IconButton(
            onClick = onClick,
            modifier = Modifier.testTag("profile_crop_reset")
                .then(if (enabled) Modifier.applyHandCursor() else Modifier),
            enabled = enabled,
        ) {
            Image(
                painter = painterFromResourcePath(PhaseIcon.ROTATE_FORWARD.path),
                contentDescription = description,
                modifier = Modifier.size(20.dp).alpha(if (enabled) 1f else 0.4f)
            )
        }
    }
}

// Files over 10 MB are rejected before they are read.
internal suspend fun loadCropSource(file: PlatformFile): CropSource {
    // The limit is 10 × 1024 × 1024 = 10,485,760 bytes. A file of exactly that size passes, and
    // one byte more returns TooLarge without reading.
    if (file.size() > 10L * 1024 * 1024) return CropSource.TooLarge
    // Any exception from reading or decoding is logged and turned into Unreadable, so the editor
    // shows the load error instead of failing.
    return runCatching { decodeProfilePictureSource(file.readBytes(), SOURCE_MAX_SHORT_SIDE, SOURCE_MAX_LONG_SIDE, SOURCE_MAX_PIXELS) }
        .onFailure { Logger.error("Cannot open the picked profile picture", it) }
        .fold(
            onSuccess = { CropSource.Ready(it) },
            onFailure = { CropSource.Unreadable },
        )
}

@Composable
private fun errorMessage(source: CropSource): String? = when (source) {
    // The 10 fills the megabyte figure in the message and matches the limit checked in
    // loadCropSource.
    CropSource.TooLarge -> stringResource(Res.string.my_account_edit_image_too_large, 10)
    CropSource.Unreadable -> stringResource(Res.string.my_account_edit_image_load_error)
    // No message while loading or once ready, which lets the editor choose between the spinner and
    // the viewport.
    CropSource.Loading, is CropSource.Ready -> null
}

/**
 * Rendering and staging both run on Dispatchers.IO. Their exceptions reach the catch in the
 * dialog's apply handler.
 */
internal suspend fun exportCrop(image: ImageBitmap, crop: ProfilePictureCrop): PlatformFile =
    withContext(Dispatchers.IO) {
        stageProfilePictureCrop(renderProfilePictureCrop(image, crop, PROFILE_PICTURE_SIZE_PX))
    }
