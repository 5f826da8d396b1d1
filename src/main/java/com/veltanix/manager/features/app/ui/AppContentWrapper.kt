/*
 * Lets product capabilities wrap the app's composable content: WrapAppContent nests the wrappers
 * in list order around the content, with the first one outermost.
 */
package com.veltanix.manager.features.app.ui

import androidx.compose.runtime.Composable
import com.veltanix.manager.product.ProductCapability

interface AppContentWrapper : ProductCapability {
  @Composable
  fun Wrap(content: @Composable () -> Unit)
}

@Composable
fun WrapAppContent(
  wrappers: List<AppContentWrapper>,
  content: @Composable () -> Unit,
) {
  // With wrappers [A, B], A wraps a recursive call in which B wraps the content; an empty list
  // renders the content bare.
  val wrapper = wrappers.firstOrNull()

  if (wrapper == null) {
    content()
  } else {
    // Nest the remaining wrappers inside the first one
    wrapper.Wrap {
      WrapAppContent(
        wrappers.drop(1),
        content,
      )
    }
  }
}
