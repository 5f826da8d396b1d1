/*
 * Animates the lazy list back to its first item, at index 0.
 */
package com.veltanix.manager.features.app_dev.ui

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollToTop(listState: LazyListState) {
    listState.animateScrollToItem(0)
}
