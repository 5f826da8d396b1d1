/*
 * Shared Compose pieces for the release-notes editor: icon and add-row buttons, text fields,
 * status strips, bottom-bar buttons, a preview frame with a fit-to-space modifier, and file
 * drag-and-drop helpers. Bar buttons work as a pair: rememberBarButtonWidth measures every label
 * once, and that single width goes to each OutlinedBarButton so the buttons line up. A message's
 * kind becomes a StatusTone through the tone extension, and StatusRow then draws that tone. For
 * drops, rememberFileDropTarget forwards hover, end and drop events to the caller, which can draw
 * DropOverlay. The caller can also use carriesFiles, takesPictureDrag, draggedFiles and
 * pointerInRoot to classify the drag and locate it.
 */
package com.veltanix.manager.features.app_dev.release_notes.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.LocalScrollbarStyle
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draganddrop.DragAndDropEvent
import androidx.compose.ui.draganddrop.DragAndDropTarget
import androidx.compose.ui.draganddrop.awtTransferable
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times

import com.veltanix.manager.features.app_dev.release_notes.FileDragKind
import com.veltanix.manager.features.app_dev.release_notes.ReleaseNotesMessage
import com.veltanix.manager.features.app_dev.release_notes.fileDragKind
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.ui_components.PhaseSwitch
import com.veltanix.manager.ui_components.PhaseTooltipBox
import com.veltanix.manager.ui_components.buttons.PhaseOutlinedButton
import com.veltanix.manager.ui_components.jvm_dialogs_box.baseDialogHeight
import com.veltanix.manager.ui_components.jvm_dialogs_box.baseDialogWidth
import com.veltanix.manager.ui_components.texts.PhaseOutlinedTextField
import com.veltanix.manager.utils.applyHandCursor
import com.veltanix.manager.utils.painterFromResourcePath

import java.awt.datatransfer.DataFlavor
import java.awt.dnd.DropTargetDragEvent
import java.awt.dnd.DropTargetDropEvent
import java.io.File
import kotlin.math.roundToInt

/**
 * The sizes the preview window takes: one for the pager (790×580), one for the changelog dialog
 * (the base dialog size plus 2dp each way).
 */
internal val pagerHeight = 580.dp
internal val PAGER_PREVIEW_SIZE = DpSize(790.dp, pagerHeight)
internal val CHANGELOG_PREVIEW_SIZE = DpSize(baseDialogWidth + 2.dp, baseDialogHeight + 2.dp)

/**
 * Shared by PreviewStage and DropOverlay, so the overlay's border has the same rounded corners as
 * the stage.
 */
private val STAGE_SHAPE = RoundedCornerShape(8.dp)

private val STAGE_BACKGROUND = Color(0xFF3A3A3A)

/**
 * An icon button with a tooltip. The tint defaults to [AppColors.grayLight] and gives way to a
 * fixed grey while the button is disabled.
 */
@Composable
internal fun EditorIconButton(
    painter: Painter,
    description: String,
    enabled: Boolean = true,
    iconSize: Dp = 16.dp,
    tint: Color = AppColors.grayLight,
    onClick: () -> Unit,
) {
    // One interaction source feeds both hoverable and clickable, so the hover state drives the
    // background swap. With indication set to null, that swap is the only visual feedback.
    val interaction = remember { MutableInteractionSource() }
    val isHovered by interaction.collectIsHoveredAsState()
    // The tooltip wraps the button whether it is enabled or not, so a disabled button still
    // explains itself on hover.
    PhaseTooltipBox(text = description) {
        Box(
            modifier = Modifier
                .size(28.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(if (enabled && isHovered) AppColors.grayDarkLight else Color.Transparent)
                .hoverable(interaction)
                .clickable(enabled = enabled, interactionSource = interaction, indication = null, role = Role.Button, onClick = onClick)
                .then(if (enabled) Modifier.applyHandCursor() else Modifier),
            contentAlignment = Alignment.Center,
        ) {
            // The same description serves as the tooltip and the accessibility label. When the
            // button is disabled, DISABLED_ICON_TINT replaces any tint the caller passed.
            Image(
                painter = painter,
                contentDescription = description,
                modifier = Modifier.size(iconSize),
                colorFilter = ColorFilter.tint(if (enabled) tint else DISABLED_ICON_TINT),
            )
        }
    }
}

/** A full-width outlined button with a plus icon that adds a row. */
@Composable
internal fun AddRowButton(text: String, onClick: () -> Unit) {
    val interaction = remember { MutableInteractionSource() }
    val isHovered by interaction.collectIsHoveredAsState()
    val shape = RoundedCornerShape(4.dp)
    // One colour drives both the plus icon and the label, so they turn white together on hover
    // while the border shifts from grayDarkLight to gray.
    val content = if (isHovered) Color.White else AppColors.grayLight
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(36.dp)
            .clip(shape)
            .border(1.dp, if (isHovered) AppColors.gray else AppColors.grayDarkLight, shape)
            .hoverable(interaction)
            .clickable(interactionSource = interaction, indication = null, role = Role.Button, onClick = onClick)
            .applyHandCursor(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative and has no content description, because the label beside it
        // carries the meaning.
        Image(
            painter = painterFromResourcePath(PhaseIcon.PLUS_ADD.path),
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            colorFilter = ColorFilter.tint(content),
        )
        Spacer(Modifier.width(8.dp))
        Text(text = text, color = content, fontSize = 13.sp, lineHeight = 16.9.sp)
    }
}

/**
 * A muted label for a field. Its 24sp line height gives it more vertical room than the 16.9sp body
 * text used in the rest of the file.
 */
@Composable
internal fun FieldLabel(text: String) {
    Text(text = text, color = AppColors.grayLight, fontSize = 13.sp, lineHeight = 24.sp)
}

/** A multi-line free-text field with a muted placeholder. */
@Composable
internal fun MultilineField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    minLines: Int,
    modifier: Modifier = Modifier,
) {
    // The placeholder uses the same 18sp line height as the field, so placeholder lines and typed
    // lines sit at the same spacing.
    PhaseOutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        placeholder = {
            Text(text = placeholder, color = AppColors.grayLight, fontSize = 12.sp, lineHeight = 18.sp)
        },
        minLines = minLines,
        lineHeight = 18.sp,
    )
}

/** A line of muted, selectable reference text beside an icon. */
@Composable
internal fun CaptionRow(icon: Painter, text: String, color: Color = AppColors.grayLight) {
    // Top alignment plus the icon's 1dp top padding keeps the icon level with the first line when
    // the text wraps.
    Row(verticalAlignment = Alignment.Top) {
        Image(
            painter = icon,
            contentDescription = null,
            modifier = Modifier.padding(top = 1.dp).size(14.dp),
            colorFilter = ColorFilter.tint(color),
        )
        Spacer(Modifier.width(8.dp))
        // The text can be selected and copied, which suits reference values such as paths.
        SelectionContainer {
            Text(text = text, color = color, fontSize = 12.sp, lineHeight = 16.8.sp)
        }
    }
}

/**
 * Draws a 6dp vertical scrollbar at the end edge of the enclosing box for state; the BoxScope
 * receiver is what makes align(CenterEnd) available. Compose reports a maxValue of Int.MAX_VALUE
 * until the scrolled content has been measured, so that value is treated like zero and no bar is
 * drawn.
 */
@Composable
internal fun BoxScope.EditorScrollbar(state: ScrollState) {
    // Nothing to scroll → no bar.
    if (state.maxValue <= 0 || state.maxValue == Int.MAX_VALUE) return
    val scrollbarAdapter = rememberScrollbarAdapter(state)
    // Inset 2dp from the edge and 8dp from the top and bottom.
    val scrollbarModifier = Modifier
        .align(Alignment.CenterEnd)
        .fillMaxHeight()
        .padding(horizontal = 2.dp, vertical = 8.dp)
        .applyHandCursor()
    // The ambient style is copied so that only the thickness and the two colours change; every
    // other property is inherited.
    val scrollbarStyle = LocalScrollbarStyle.current
    VerticalScrollbar(
        adapter = scrollbarAdapter,
        modifier = scrollbarModifier,
        style = scrollbarStyle.copy(
            thickness = 6.dp,
            unhoverColor = SCROLLBAR_COLOR.copy(alpha = 0.6f),
            hoverColor = SCROLLBAR_COLOR.copy(alpha = 0.8f),
        ),
    )
}

// ------------------------------------------------------------------------------------------------
// Shared status

internal val ReleaseNotesMessage.tone: StatusTone
    get() = when (kind) {
        // The when is exhaustive over Kind, so adding a kind will not compile until it is given a
        // tone here.
        ReleaseNotesMessage.Kind.SUCCESS -> StatusTone.DONE
        ReleaseNotesMessage.Kind.NOTE -> StatusTone.NOTE
        ReleaseNotesMessage.Kind.ERROR -> StatusTone.FAILED
    }

/**
 * A full-width status strip: a stripe in the tone's colour down the left edge, the tone's icon, and
 * the message in white, optionally selectable.
 */
@Composable
internal fun StatusRow(message: String, tone: StatusTone, selectable: Boolean = false) {
    // The stripe is a 3dp stroke centred at x = 1.5dp, so it covers exactly 0–3dp from the left
    // edge for the row's full height, whatever height the text gives the row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppColors.grayDark)
            .drawBehind {
                drawLine(
                    color = tone.stripe,
                    start = Offset(1.5.dp.toPx(), 0f),
                    end = Offset(1.5.dp.toPx(), size.height),
                    strokeWidth = 3.dp.toPx(),
                )
            },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // When iconTint is null, no colour filter is applied and the icon keeps its own colours.
        Image(
            painter = painterFromResourcePath(tone.icon.path),
            contentDescription = tone.label,
            modifier = Modifier.padding(start = 15.dp, end = 10.dp).size(16.dp),
            colorFilter = tone.iconTint?.let { ColorFilter.tint(it) },
        )
        // weight(1f) lets the message take the remaining width and wrap. The 8dp top and bottom
        // padding sets the row's minimum height around the text.
        Box(modifier = Modifier.weight(1f).padding(top = 8.dp, end = 12.dp, bottom = 8.dp)) {
            if (selectable) {
                SelectionContainer { StatusText(message) }
            } else {
                StatusText(message)
            }
        }
    }
}

/** The status message, always in white. */
@Composable
private fun StatusText(text: String) {
    Text(text = text, color = Color.White, fontSize = 13.sp, lineHeight = 16.9.sp)
}

/**
 * A full-width switch row that decides whether the new notes replace the existing notes of
 * [version].
 */
@Composable
internal fun OverwriteRow(checked: Boolean, version: String, onCheckedChange: (Boolean) -> Unit) {
    // The row does the toggling; the switch only shows the state.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppColors.grayDark)
            .toggleable(
                value = checked,
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                role = Role.Switch,
                onValueChange = onCheckedChange,
            )
            .applyHandCursor()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The switch passes null for onCheckedChange, so clicks anywhere on the row go to the
        // row's toggleable.
        PhaseSwitch(checked = checked, onCheckedChange = null)
        Spacer(Modifier.width(10.dp))
        // The label turns white only while the replacement is switched on.
        Text(
            text = "Replace the existing notes of $version",
            color = if (checked) Color.White else AppColors.grayLight,
            fontSize = 13.sp,
            lineHeight = 16.9.sp,
        )
    }
}

// ------------------------------------------------------------------------------------------------
// Bottom bar and status

/** Turns an export error into an [EditorResult] carrying one error message. */
internal fun exportFailure(error: Throwable) = EditorResult(
    listOf(
        ReleaseNotesMessage(
            ReleaseNotesMessage.Kind.ERROR,
            "Export failed: ${error.message}",
        ),
    ),
)

/**
 * One width for all bar buttons: the longest of [labels] on a single line, plus the button padding
 * on both sides and a little slack.
 */
@Composable
internal fun rememberBarButtonWidth(labels: List<String>): Dp {
    val measurer = rememberTextMeasurer()
    val density = LocalDensity.current
    // The width is correct only if the buttons draw their labels in this same style: labelLarge at
    // 12sp with 1.2sp letter spacing.
    val labelStyle = MaterialTheme.typography.labelLarge.copy(fontSize = 12.sp, letterSpacing = 1.2.sp)
    // Measured again only when the labels, style, measurer or density change.
    val width = remember(labels, labelStyle, measurer, density) {
        // The labels list must not be empty, because maxOf throws on an empty list. For example,
        // if the longest label measures 84px at density 2, that is 42dp, and adding 2 × 14dp of
        // padding plus 6dp of slack gives 76dp.
        labels.maxOf { measurer.measure(it, labelStyle, softWrap = false, maxLines = 1).size.width }
            .let { density.run { it.toDp() } }
            .let { it + 2 * BAR_BUTTON_PADDING + BAR_BUTTON_SLACK }
    }
    return width
}

/**
 * A fixed-width, fixed-height outlined bar button. Without a [hint] it is enabled; with one it is
 * disabled and shows the hint in a tooltip.
 */
@Composable
internal fun OutlinedBarButton(text: String, width: Dp, hint: String?, onClick: () -> Unit) {
    // Whether a hint is present is the only thing that decides if the button is enabled; an empty
    // hint still disables it.
    if (hint == null) {
        BarOutlined(text, width, true, onClick)
    } else {
        PhaseTooltipBox(text = hint) { BarOutlined(text, width, false, onClick) }
    }
}

@Composable
private fun BarOutlined(text: String, width: Dp, enabled: Boolean, onClick: () -> Unit) {
    // The height is fixed at 30dp. The horizontal padding is the same BAR_BUTTON_PADDING counted
    // twice in the width, so the longest label fits on one line.
    PhaseOutlinedButton(
        text = text,
        modifier = Modifier.size(width, 30.dp),
        enabled = enabled,
        contentPadding = PaddingValues(horizontal = BAR_BUTTON_PADDING),
        textColor = AppColors.grayLight,
        onClick = onClick,
    )
}

/** The rounded, flat-coloured frame a preview sits in. */
@Composable
internal fun PreviewStage(modifier: Modifier = Modifier, content: @Composable BoxScope.() -> Unit) {
    // Clipping comes before the background, so the flat colour fills only the rounded shape.
    Box(
        modifier = modifier
            .clip(STAGE_SHAPE)
            .background(STAGE_BACKGROUND),
        content = content,
    )
}

/**
 * Lays the content out at the [reference] size, then scales it down as one layer (never up) to fit
 * the available space, centred.
 */
internal fun Modifier.previewFit(reference: DpSize): Modifier =
    layout { measurable, constraints ->
        val width = reference.width.roundToPx()
        // Worked example: with a 790×580 reference at density 1 and 395×400 available, the scale
        // is min(1, 0.5, 0.69) = 0.5. When more space is available than the reference needs, the
        // scale stays at 1.
        val height = reference.height.roundToPx()
        // Measure at the reference size rather than the space on offer.
        val placeable = measurable.measure(Constraints(maxWidth = width, maxHeight = height))
        // Scaling uniformly by the tighter of the two ratios keeps the preview's aspect ratio and
        // never enlarges it.
        val scale = minOf(
            1f,
            constraints.maxWidth / width.toFloat(),
            constraints.maxHeight / height.toFloat(),
        )
        // The modifier reports the full available size. The unscaled placeable is centred in that
        // space, even at a negative offset when it is larger, and the layer scale shrinks it
        // around its own centre. As a result, the scaled content stays centred.
        layout(constraints.maxWidth, constraints.maxHeight) {
            placeable.placeWithLayer(
                x = ((constraints.maxWidth - placeable.width) / 2f).roundToInt(),
                y = ((constraints.maxHeight - placeable.height) / 2f).roundToInt(),
                layerBlock = {
                    scaleX = scale
                    scaleY = scale
                },
            )
        }
    }

/** An overlay inviting the user to drop files. */
@Composable
internal fun DropOverlay(mentionsPictures: Boolean, modifier: Modifier = Modifier) {
    // Modifier order matters here. The midnight background fills the whole area, the 32dp padding
    // insets everything after it, and the clip, translucent primary tint and border then apply
    // only to the inset frame.
    val primary = MaterialTheme.colorScheme.primary
    Box(
        modifier = modifier
            .background(AppColors.midnight)
            .padding(32.dp)
            .clip(STAGE_SHAPE)
            .background(primary.copy(alpha = 0.08f))
            .border(width = 1.dp, color = primary, shape = STAGE_SHAPE),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Image(
                painter = painterFromResourcePath(PhaseIcon.IMPORT.path),
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                colorFilter = ColorFilter.tint(Color.White),
            )
            Spacer(Modifier.height(16.dp))
            Text(
                text = "Drop app_changelog_en_XXX.json or app_feature_XXX.json to load them.",
                color = Color.White,
                fontSize = 15.sp,
                lineHeight = 21.sp,
                textAlign = TextAlign.Center,
            )
            // The second, smaller hint about pictures appears only when the caller says picture
            // drops are accepted.
            if (mentionsPictures) {
                Spacer(Modifier.height(6.dp))
                Text(
                    text = "Or drop a picture on a page to add it.",
                    color = AppColors.grayLight,
                    fontSize = 13.sp,
                    lineHeight = 18.2.sp,
                )
            }
        }
    }
}

/**
 * Checks only that the file-list flavour is offered; no transfer data is read.
 */
internal fun carriesFiles(event: DragAndDropEvent): Boolean =
    event.awtTransferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)

/**
 * True when the drag carries files and fileDragKind, given the possibly null result of
 * draggedFiles, reports anything other than JSON.
 */
internal fun takesPictureDrag(event: DragAndDropEvent): Boolean =
    carriesFiles(event) && fileDragKind(event.draggedFiles()) != FileDragKind.JSON

/** The dragged files, or null when the transfer can't be read as a file list. */
internal fun DragAndDropEvent.draggedFiles(): List<File>? = runCatching {
    (awtTransferable.getTransferData(DataFlavor.javaFileListFlavor) as? List<*>)
        ?.filterIsInstance<File>()
}.getOrNull()

/**
 * The pointer position of a native AWT drag or drop event, scaled by [density]; null for any other
 * event.
 */
internal fun DragAndDropEvent.pointerInRoot(density: Float): Offset? =
    when (val native = nativeEvent) {
        is DropTargetDragEvent -> native.location
        is DropTargetDropEvent -> native.location
        else -> null
    }?.let { at -> Offset(x = at.x.toFloat() * density, y = at.y.toFloat() * density) }

/**
 * A [DragAndDropTarget] that relays what it sees, so the caller can draw its own overlay and handle
 * the drop in one place. [isOver] decides, per event, whether the drag counts as over the field.
 */
@Composable
internal fun rememberFileDropTarget(
    isOver: (DragAndDropEvent) -> Boolean = { true },
    onHoverChange: (Boolean) -> Unit = {},
    onEnded: () -> Unit = {},
    onDrop: (files: List<File>, overField: Boolean) -> Unit,
): DragAndDropTarget {
    // Read through a state cell so the target — remembered once — never reads a stale closure.
    val currentIsOver by rememberUpdatedState(isOver)
    val currentOnHoverChange by rememberUpdatedState(onHoverChange)
    val currentOnEnded by rememberUpdatedState(onEnded)
    val currentOnDrop by rememberUpdatedState(onDrop)
    // Remembered without keys, so the same target object lives across recompositions; it sees new
    // callbacks through the updated state cells above.
    return remember {
        object : DragAndDropTarget {
            /**
             * Entering and moving both report isOver, so the hover flag follows the pointer into
             * and out of a sub-region while the drag moves.
             */
            override fun onEntered(event: DragAndDropEvent) = currentOnHoverChange(currentIsOver(event))
            override fun onMoved(event: DragAndDropEvent) = currentOnHoverChange(currentIsOver(event))
            override fun onExited(event: DragAndDropEvent) = currentOnHoverChange(false)
            /**
             * Runs at the end of the drag whether or not it dropped here. The hover flag is
             * cleared first, then the caller's onEnded runs.
             */
            override fun onEnded(event: DragAndDropEvent) {
                currentOnHoverChange(false)
                currentOnEnded()
            }
            /**
             * The drop is always accepted. If the transfer cannot be read, onDrop still runs with
             * an empty list, and overField is evaluated against the drop event itself.
             */
            override fun onDrop(event: DragAndDropEvent) =
                true.also { currentOnDrop(event.draggedFiles().orEmpty(), currentIsOver(event)) }
        }
    }
}

/**
 * The icon tint EditorIconButton uses while disabled, in place of the caller's tint.
 */
private val DISABLED_ICON_TINT = Color(0xFF2D2D2D)
/**
 * The scrollbar's base colour, drawn at 60% alpha at rest and 80% on hover.
 */
private val SCROLLBAR_COLOR = Color(0xFF878787)

/**
 * Used both as the bar buttons' content padding and, doubled, in rememberBarButtonWidth, so
 * changing it keeps the label fit and the button width in step.
 */
private val BAR_BUTTON_PADDING = 14.dp
/**
 * Extra width added beyond label plus padding, so a label that measures at the exact edge still
 * fits on one line.
 */
private val BAR_BUTTON_SLACK = 6.dp
