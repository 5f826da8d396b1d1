/*
 * Shows a "CC" subtitle button that opens a pop-up menu, which holds a show/hide switch and, when
 * the track has a current language, a language submenu. The button saves its layout coordinates
 * each time it is placed. A click turns those coordinates into a window offset. Storing that
 * offset opens the pop-up and sets its position, and dismissing the menu clears it. The menu rows
 * are rebuilt from the track on each recomposition. Toggling the switch or picking a language
 * calls back into the track. languageName turns tags into the display names used in the submenu.
 */
package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer.subtitles

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.ui_components.menu.PhaseContextMenuItem
import com.veltanix.manager.ui_components.menu.PhaseMenuPopup
import com.veltanix.manager.ui_components.menu.PhaseMenuRow
import com.veltanix.manager.ui_components.menu.PhaseMenuSwitch
import com.veltanix.manager.ui_components.menu.PhaseSubmenu
import com.veltanix.manager.utils.getLanguageSelectionTraduction
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.onboarding_subtitles_label

import java.util.Locale

import org.jetbrains.compose.resources.stringResource

/** Gap between the trigger and the menu it pops. */
private val MENU_GAP = 4.dp

/**
 * A "CC" button that pops a [PhaseMenuPopup] with a show/hide switch and,
 * when the [track] has a current language, the subtitle languages in a submenu.
 * The button is dimmed while no subtitle is selected.
 *
 * @param menuMaxHeight Maximum height of the pop-up; default is unspecified.
 * @param menuKey Key for the menu's open state; the menu is reset to closed
 *  whenever this key changes.
 */
@Composable
fun SubtitleButton(
    track: SubtitleTrack,
    modifier: Modifier = Modifier,
    menuMaxHeight: Dp = Dp.Unspecified,
    menuKey: Any? = null,
) {
    // The onPlaced callback writes this state, so the click handler always reads the latest
    // placement. Unlike menuOffset, it is not keyed to menuKey, so it survives a change of that
    // key.
    var coordinates by remember { mutableStateOf<LayoutCoordinates?>(null) }
    // The window-space position where the menu opens (null = closed).
    var menuOffset by remember(menuKey) { mutableStateOf<Offset?>(null) }
    val density = LocalDensity.current
    // The gap is turned into pixels because localToWindow works in pixels. For example, at density
    // 2.5 the 4.dp gap becomes 10px, so the anchor sits 10px above the button's top edge.
    val gapPx = with(density) { MENU_GAP.toPx() }
    // Dimmed when no subtitle is selected.
    val tint = if (track.selected != null) Color.White else Color.White.copy(alpha = 0.4f)
    // This one localized string is both the button's content description and the switch row's
    // label.
    val switchLabel = stringResource(Res.string.onboarding_subtitles_label)
    Box(
        modifier = modifier.onPlaced { coordinates = it },
        contentAlignment = Alignment.TopStart,
    ) {
        IconButton(
            onClick = {
                // Anchor at the button's top-right corner, lifted by the gap,
                // in window coordinates; nothing happens while detached.
                coordinates?.let { layout ->
                    layout.takeIf { it.isAttached }?.let { placed ->
                        val widthPx = placed.size.width.toFloat()
                        // Example: a 40.dp button at density 2 is 80px wide, and a 4.dp gap is
                        // 8px. The local point (80, -8) is then mapped into window space.
                        menuOffset = placed.localToWindow(Offset(x = widthPx, y = -gapPx))
                    }
                }
            },
            modifier = Modifier.size(40.dp),
        ) {
            // Text button: a bordered "CC".
            Text(
                text = "CC",
                modifier = Modifier
                    .semantics { contentDescription = switchLabel }
                    .border(width = 1.5.dp, color = tint, shape = RoundedCornerShape(3.dp))
                    .padding(horizontal = 3.dp),
                color = tint,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        // The pop-up exists only while menuOffset is non-null. It goes away when onDismiss resets
        // the offset, or when menuKey changes and the remembered state is created again as null.
        menuOffset?.let { anchorPx ->
            PhaseMenuPopup(
                anchorInWindow = anchorPx,
                items = subtitleMenuRows(track, switchLabel),
                onDismiss = { menuOffset = null },
                alignEnd = true,
                alignBottom = true,
                maxHeight = menuMaxHeight,
            )
        }
    }
}

/**
 * The menu tree for this track: a switch row and, when the track has a
 * current language, the available languages in a nested [PhaseSubmenu].
 *
 * @param switchLabel The already-localized label, computed in the composable
 *  scope since `stringResource` only resolves in a composition.
 */
private fun subtitleMenuRows(track: SubtitleTrack, switchLabel: String): List<PhaseMenuRow> {
    val rows = mutableListOf<PhaseMenuRow>()
    // The switch is always the first row. Its checked state follows whether a subtitle is
    // selected, and the method reference ties toggling to this track instance.
    rows += PhaseMenuSwitch(
        label = switchLabel,
        isOn = track.selected != null,
        onToggle = track::toggle,
    )
    // The submenu is added only when language is non-null. Its title names the active language,
    // and the item whose code equals that language is checked. An empty languages list gives a
    // submenu with no items. Duplicate codes give duplicate rows, and if the duplicated code is
    // the active one, each copy is checked.
    track.language?.let { active ->
        rows += PhaseSubmenu(
            label = languageName(active),
            items = track.languages.map { code ->
                PhaseContextMenuItem(
                    label = languageName(code),
                    isChecked = code == active,
                    onClick = { track.onSelect(code) },
                )
            },
        )
    }
    // The list holds either the switch alone or the switch followed by the submenu.
    return rows
}

/**
 * Display name for a BCP 47 [language] tag via the language-selection
 * traduction. Falls back to the uppercased tag when that is empty.
 */
fun languageName(language: String): String {
    // The tag is parsed as BCP 47. For example, "pt-BR" gives a Locale with language "pt" and
    // region "BR".
    val locale = Locale.forLanguageTag(language)
    // Kotlin's uppercase() uses the root locale, so the fallback does not depend on the device
    // language. For example, a tag "abc" whose name comes back empty is shown as "ABC".
    return getLanguageSelectionTraduction(locale).ifEmpty { language.uppercase() }
}
