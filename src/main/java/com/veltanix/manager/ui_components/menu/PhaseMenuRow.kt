/*
 * The rows a PhaseMenuPopup lists (action rows, switch rows and submenu rows) and the colours of a
 * highlighted row.
 */
package com.veltanix.manager.ui_components.menu

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import com.veltanix.manager.ui_components.PhaseSwitchColors
import com.veltanix.manager.ui_components.phaseSwitchColors

/** One row of a [PhaseMenuPopup]. */
sealed interface PhaseMenuRow

/**
 * An action row. A checked row shows a check mark; [onHover] hears the pointer enter (true) and
 * leave (false) while the row is enabled.
 */
data class PhaseContextMenuItem(
    val label: String,
    val enabled: Boolean = true,
    val isChecked: Boolean = false,
    val onHover: ((Boolean) -> Unit)? = null,
    val onClick: () -> Unit,
) : PhaseMenuRow

/** A row with a switch showing [isOn]; choosing it calls [onToggle] and keeps the menu open. */
data class PhaseMenuSwitch(
    val label: String,
    val isOn: Boolean,
    val onToggle: () -> Unit,
) : PhaseMenuRow

/** A row that opens [items] in a panel beside it. */
data class PhaseSubmenu(
    val label: String,
    val items: List<PhaseContextMenuItem>,
) : PhaseMenuRow

/** A highlighted row's [fill] and the [text] colour drawn on it. */
@Immutable
data class MenuHighlight(
    val fill: Color,
    val text: Color,
)

/** Highlights rows with [accent], with black or white text, whichever reads on it. */
internal fun menuHighlight(accent: Color): MenuHighlight = MenuHighlight(
    fill = accent,
    text = if (accent.luminance() > 0.5f) Color.Black else Color.White,
)

/** The default switch colours, with the thumbs in the highlight's text colour on a highlighted row. */
@Composable
internal fun switchColors(highlight: MenuHighlight, hovered: Boolean): PhaseSwitchColors {
    val colors = phaseSwitchColors()
    if (!hovered) return colors
    return colors.copy(
        checkedThumb = highlight.text,
        uncheckedThumb = highlight.text.copy(alpha = 0.6f),
    )
}
