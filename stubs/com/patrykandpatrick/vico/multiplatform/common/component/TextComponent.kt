/*
 * Stand-in for the Vico 2.x chart library's multiplatform module (not served here), written from
 * the calls in features/phase_monitoring/ui: only the members called there. How a label is drawn, and a line of a given fill.
 */
package com.patrykandpatrick.vico.multiplatform.common.component

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.patrykandpatrick.vico.multiplatform.common.Fill

class TextComponent(val textStyle: TextStyle)

class LineComponent(val fill: Fill, val thickness: Dp = 1.dp)
