/*
 * Supplies a small arrow icon for the onboarding final stage by loading the shared back-arrow
 * resource and flipping it at draw time.
 */
package com.veltanix.manager.features.phase_onboarding.ui.stages

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp

import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.utils.painterFromResourcePath

// ─── Final stage ──────────────────────────────────────────────────────────────

/**
 * Back-arrow icon, rotated 180 ° so the arrow points right and tinted
 * white. Drawn at 16 dp.
 */
@Composable
internal fun BackArrowIcon() {
    // The painter comes from the resource path held by the PhaseIcon entry, so changing that entry
    // also changes this arrow.
    val arrow = painterFromResourcePath(PhaseIcon.BACK_ARROW.path)
    // Size is applied before rotate, so the 180° turn happens around the centre of the 16 dp box
    // and the bounds stay the same.
    Image(
        painter = arrow,
        contentDescription = "Arrow icon",
        modifier = Modifier
            .size(16.dp)
            .rotate(180f),
        colorFilter = ColorFilter.tint(Color.White),
    )
}
