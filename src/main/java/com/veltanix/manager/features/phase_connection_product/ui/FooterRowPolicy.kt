/*
 * Measure policy for a four-slot footer row that reads its children by fixed index: 0 indicator, 1
 * name, 2 remove, 3 selection. Callers must supply at least four children in that order. The three
 * fixed slots are measured first, the name's width comes from what remains, and any leftover is
 * split into two gaps. All four slots are then placed left to right across the full incoming max
 * width. The object holds no state, so one instance serves every row.
 */
package com.veltanix.manager.features.phase_connection_product.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

/**
 * Lays out the footer row `[connection indicator][name][remove][Selected]`.
 * The name gets the width left after the fixed slots and two minimum gaps,
 * but never less than [FOOTER_NAME_MIN_WIDTH] (capped at the row width).
 *
 * Leftover space is split between the gap after the name and the gap after
 * the remove slot. Every slot is vertically centred in the row.
 */
object FooterRowPolicy : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // Measure every slot with the incoming constraints but a zero minimum.
        val free = constraints.copy(minWidth = 0, minHeight = 0)
        // These three are measured before the name because the name's width budget depends on
        // their widths.
        val indicator = measurables[0].measure(free)
        val remove = measurables[2].measure(free)
        val selection = measurables[3].measure(free)

        // Space left for the shrinkable name: the whole width minus the
        // fixed slots (indicator, name gap, remove, Selected) and two
        // minimum gaps.
        val available = free.maxWidth - indicator.width -
            FOOTER_NAME_GAP.roundToPx() - remove.width - selection.width -
            2 * FOOTER_MIN_GAP.roundToPx()
        // The minimum is capped so a row narrower than FOOTER_NAME_MIN_WIDTH still fits, which
        // keeps the name between nameMin and maxWidth.
        val nameMin = FOOTER_NAME_MIN_WIDTH.roundToPx().coerceAtMost(free.maxWidth)
        val name = measurables[1].measure(
            free.copy(maxWidth = available.coerceIn(nameMin, free.maxWidth)),
        )

        // Split the leftover space between the gap after the name and the
        // gap after the remove slot.
        val slack = (free.maxWidth - indicator.width - FOOTER_NAME_GAP.roundToPx() -
            name.width - remove.width - selection.width).coerceAtLeast(0)
        // Odd slack gives the extra pixel to gapEnd: slack 7 splits into 3 and 4.
        val gapStart = slack / 2
        val gapEnd = slack - gapStart

        val height = maxOf(indicator.height, name.height, remove.height, selection.height)
        return layout(free.maxWidth, height) {
            var x = 0
            indicator.place(x, centred(height, indicator.height))
            x += indicator.width + FOOTER_NAME_GAP.roundToPx()
            name.place(x, centred(height, name.height))
            x += name.width + gapStart
            remove.place(x, centred(height, remove.height))
            x += remove.width + gapEnd
            selection.place(x, centred(height, selection.height))
        }
    }
}
