/*
 * Supplies a row-scoped slot that shows one account-settings label in the given color, padded
 * sideways and stretched across the row's free width.
 */
package com.veltanix.manager.features.user_my_account.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The RowScope receiver is what makes weight(1f) available; without it the text could not claim
 * the space left beside its siblings.
 */
internal val accountItemLambda: @Composable (RowScope.(String, Color) -> Unit) = { item, color ->
    Text(
        text =  item,
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .weight(1f),
        color = color
    )
}
