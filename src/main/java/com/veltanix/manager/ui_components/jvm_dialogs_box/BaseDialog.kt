/*
 * Builds a fixed-size, non-resizable desktop dialog window and places the caller's content in a
 * themed, padded column. BaseDialog opens the window, applies native window styling once, and
 * wraps everything in either the app theme or a default Material theme on black. DialogWrapper
 * then stacks an optional custom title bar above DialogContent. On Windows the native frame is
 * removed, so the custom title bar supplies the drag area and close button. Both the window close
 * request and that button call onDismissRequest.
 */
package com.veltanix.manager.ui_components.jvm_dialogs_box

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.window.WindowDraggableArea
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogWindow
import androidx.compose.ui.window.WindowScope
import androidx.compose.ui.window.rememberDialogState

import com.veltanix.manager.features.app_theme.AppThemeState
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.app_theme.ui.AppTheme
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.ui_components.applyMacTitleBarStyle
import com.veltanix.manager.ui_components.applyOpaqueBlackBackground
import com.veltanix.manager.ui_components.buttons.WindowActionButton
import com.veltanix.manager.utils.DesktopPlatform

/**
 * Both sizes go to rememberDialogState, and resizable is false, so the dialog stays 500 by 600 dp.
 */
val baseDialogWidth = 500.dp
val baseDialogHeight = 600.dp

@Composable
fun BaseDialog(
    title: String,
    onDismissRequest: () -> Unit,
    appThemeState: AppThemeState? = null,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The window is undecorated only on Windows, which is the same condition DialogWrapper uses to
    // draw its own title bar.
    DialogWindow(
        onCloseRequest = onDismissRequest,
        state = rememberDialogState(
            width = baseDialogWidth,
            height = baseDialogHeight
        ),
        undecorated = DesktopPlatform.current == DesktopPlatform.Windows,
        title = title,
        resizable = false,
    ) {
        // A Unit key runs this once when the dialog content enters composition, not on every
        // recomposition. The macOS title bar style is applied only on macOS, while the opaque
        // black background applies on every platform.
        LaunchedEffect(Unit) {
            if (DesktopPlatform.current.isMacOS())
                this@DialogWindow.window.applyMacTitleBarStyle()
            this@DialogWindow.window.applyOpaqueBlackBackground()
        }

        // Without an AppThemeState, default MaterialTheme colors are used and a black Surface
        // fills the window to match the black title bar.
        if (appThemeState != null) {
            AppTheme(appThemeState) {
                DialogWrapper(this, onDismissRequest, horizontalAlignment, content)
            }
        } else {
            MaterialTheme {
                Surface(color = Color.Black) {
                    DialogWrapper(this, onDismissRequest, horizontalAlignment, content)
                }
            }
        }
    }
}

/**
 * The WindowScope is passed down because WindowDraggableArea can only be called with a WindowScope
 * receiver.
 */
@Composable
private fun DialogWrapper(
    scope: WindowScope,
    onDismissRequest: () -> Unit,
    horizontalAlignment: Alignment.Horizontal,
    content: @Composable (ColumnScope.() -> Unit)
) {
    // This column always aligns to Start; the caller's horizontalAlignment applies only inside
    // DialogContent.
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (DesktopPlatform.current == DesktopPlatform.Windows)
            DialogTitleBar(
                scope = scope,
                onDismissRequest = onDismissRequest
            )

        DialogContent(
            horizontalAlignment = horizontalAlignment,
            content = content
        )
    }
}

@Composable
private fun DialogTitleBar(
    scope: WindowScope,
    onDismissRequest: () -> Unit
) {
    with(scope) {
        // Dragging anywhere on this 24 dp strip moves the undecorated window.
        WindowDraggableArea {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(24.dp)
                    .background(Color.Black),
                contentAlignment = Alignment.TopStart
            ) {
                // Arrangement.End pushes the close button to the right edge, and the trailing 8 dp
                // Spacer keeps it off that edge.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // Close button
                    WindowActionButton(
                        PhaseIcon.X_MARK,
                        AppColors.red,
                        16.dp,
                        onIconClicked = { onDismissRequest() }
                    )
                    Spacer(Modifier.width(8.dp))
                }
            }
        }
    }
}

/**
 * The background reads the surface color from the enclosing MaterialTheme, so under AppTheme it
 * follows the app's colors. Because padding comes after background in the modifier chain, the
 * color also fills the 24 dp padding.
 */
@Composable
fun DialogContent(
    horizontalAlignment: Alignment.Horizontal,
    content: @Composable (ColumnScope.() -> Unit)
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = MaterialTheme.colorScheme.surface)
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = horizontalAlignment,
        content = content
    )
}
