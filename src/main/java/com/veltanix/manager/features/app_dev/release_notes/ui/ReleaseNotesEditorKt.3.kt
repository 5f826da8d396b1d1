/*
 * Renders one release-notes page as a card in the editor list, wrapping a PageEditor in a
 * PhaseContainer with move-up, move-down and remove buttons. Focus or a primary press anywhere on
 * the card calls onShow through an updated-state holder, so the newest callback always runs. The
 * card stores its layout coordinates on every placement, and the drop target's accept check tests
 * each drop position against them. The dropHighlight value picks both the container's border brush
 * and an extra ring drawn over the content.
 */
package com.veltanix.manager.features.app_dev.release_notes.ui

import androidx.compose.foundation.draganddrop.dragAndDropTarget
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowDownward
import androidx.compose.material.icons.outlined.ArrowUpward
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.veltanix.manager.features.app_dev.release_notes.DraftPage
import com.veltanix.manager.ui_components.containers.PhaseContainer
import com.veltanix.manager.ui_components.dialogBox.PageInformation
import java.io.File

// One editable page card with its focus, drag-and-drop and highlight handling.
@Composable
private fun PageCard(
	index: Int,
	count: Int,
	page: DraftPage,
	pageInfo: PageInformation,
	isShown: Boolean,
	isTextCut: Boolean,
	dropHighlight: DropHighlight,
	onUpdate: (DraftPage) -> Unit,
	onMove: (Int) -> Unit,
	onRemove: () -> Unit,
	onShow: () -> Unit,
	onPickPicture: () -> Unit,
	onPictureDropHover: (Boolean) -> Unit,
	onDropFiles: (List<File>, Boolean) -> Unit,
) {
	// The focus and pointer handlers are created once, since pointerInput is keyed on Unit, so
	// reading through this holder lets them call the onShow passed in the latest recomposition
	// rather than the first one captured.
	val activatePage = rememberUpdatedState(onShow)
	val highlightColor = MaterialTheme.colorScheme.primary

	val density = LocalDensity.current.density
	// Null until the first layout pass; the accept check reads whatever coordinates were stored
	// most recently.
	val pageBounds = remember { mutableStateOf<LayoutCoordinates?>(null) }
	// A drop is accepted only when density is positive, the position lies inside the stored
	// bounds, and at least one file's lowercased name ends in ".camcorder". For example,
	// "Clip.CAMCORDER" qualifies, but a drop of only "clip.mp4" is refused. Hover changes and the
	// dropped files go straight to the caller's callbacks.
	val camcorderTarget = rememberFileDropTarget(
		shouldAccept = { event ->
			density > 0f &&
				event.screenPosition.isInside(pageBounds.value) &&
				event.files.any { it.name.lowercase().endsWith(".camcorder") }
		},
		onHoveringChanged = onPictureDropHover,
		onFiles = onDropFiles,
	)

	// Priority: while a picture is dragged over the zone → highlight the outline; otherwise show the
	// shown-page outline; otherwise no border.
	val highlightBrush: Brush? = when (dropHighlight) {
		DropHighlight.HOVERED -> SolidColor(highlightColor)
		// ZONE uses the same colour at 45% opacity, so its border is fainter than HOVERED.
		DropHighlight.ZONE -> SolidColor(highlightColor.copy(alpha = 0.45f))
		DropHighlight.NONE -> if (isShown) SolidColor(highlightColor) else null
	}

	Box(
		modifier = Modifier
			.fillMaxWidth()
			.onFocusChanged { if (it.isFocused) activatePage.value.invoke() }
			// Activate the page on a primary click anywhere on the card without consuming the event.
			.pointerInput(Unit) {
				awaitEachGesture {
					// The Initial pass sees the press before children such as text fields do, and
					// because nothing is consumed, the child still receives the click.
					val event = awaitPointerEvent(PointerEventPass.Initial)
					if (event.type == PointerEventType.Press && event.buttons.isPrimaryPressed) {
						activatePage.value.invoke()
					}
				}
			}
			// Track the live card bounds so drop positions can be tested against this page's card.
			.onGloballyPositioned { pageBounds.value = it }
			.dragAndDropTarget(shouldStartDragAndDrop = ::pageCardShouldStartDrag, target = camcorderTarget)
			.drawWithContent {
				// Draw the page's content first, then the border ring on top of it.
				drawContent()
				// This ring is drawn on top of the container border. HOVERED adds a 10% tint fill
				// and a 4 dp outline, ZONE adds a 2 dp outline at 45% opacity, and NONE draws
				// nothing extra.
				when (dropHighlight) {
					DropHighlight.HOVERED -> {
						drawRect(highlightColor.copy(alpha = 0.10f))
						drawRect(highlightColor, style = Stroke(width = 4.dp.toPx()))
					}
					DropHighlight.ZONE -> drawRect(highlightColor.copy(alpha = 0.45f), style = Stroke(width = 2.dp.toPx()))
					DropHighlight.NONE -> Unit
				}
			},
	) {
		// The title is one-based, so index 0 shows "Page 1".
		PhaseContainer(
			title = "Page ${index + 1}",
			modifier = Modifier.fillMaxWidth(),
			trailing = {
				Row(verticalAlignment = Alignment.CenterVertically) {
					// Each move passes the target index. The first card cannot move up and the
					// last cannot move down; with count 3, index 2 enables only the up button.
					IconButton(onClick = { onMove(index - 1) }, enabled = index > 0) {
						Icon(Icons.Outlined.ArrowUpward, contentDescription = "Move up")
					}
					IconButton(onClick = { onMove(index + 1) }, enabled = index < count - 1) {
						Icon(Icons.Outlined.ArrowDownward, contentDescription = "Move down")
					}
					// Disabled when only one page is left, so this button cannot empty the list.
					IconButton(onClick = onRemove, enabled = count > 1) {
						Icon(Icons.Outlined.Close, contentDescription = "Remove page")
					}
				}
			},
			paddingValues = PaddingValues(20.dp),
			borderBrush = highlightBrush,
		) {
			// Formatting is offered only while isTextCut is true.
			PageEditor(
				page = page,
				onChange = onUpdate,
				canApplyFormatting = isTextCut,
				info = pageInfo,
				onPickImage = onPickPicture,
			)
		}
	}
}
