/*
 * Stand-in for the Vico 2.x chart library's multiplatform module (not served here), written from
 * the calls in features/phase_monitoring/ui: only the members called there. A solid color.
 */
package com.patrykandpatrick.vico.multiplatform.common

import androidx.compose.ui.graphics.Color

class Fill(val color: Color)
