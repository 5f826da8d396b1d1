/*
 * Holds the reusable composable lambdas for the pager dialog. One is a white, centred back label
 * used as row content. The other renders the current PagePicture inside an AnimatedContentScope,
 * so content changes between pages go through that scope.
 */
package com.veltanix.manager.ui_components.dialogBox

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.veltanix.manager.utils.painterFromResourcePath
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.back
import org.jetbrains.compose.resources.stringResource

// Composable lambdas from PagerDialogBox.kt
@Suppress("ktlint:standard:function-naming")
internal object PagerDialogBoxContent {
    /**
     * Row content resolving the back label through stringResource.
     */
    val backLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(Res.string.back),
            color = Color.White,
            fontSize = 14.sp,
            lineHeight = 0.sp,
            letterSpacing = 1.2.sp,
            textAlign = TextAlign.Center
        )
    }

    /**
     * It takes a nullable page so that a missing picture still yields content instead of leaving
     * the transition empty.
     */
    val pagePicture: @Composable AnimatedContentScope.(PagePicture?) -> Unit = { page ->
        if (page != null) {
            // The painter loads from page.path using the page's own resources. A null content
            // description marks the image as decorative for accessibility.
            Image(
                painter = painterFromResourcePath(
                    page.path,
                    resources = page.resources
                ),
                contentDescription = null,
                modifier = Modifier.width(panelWidth)
                    .fillMaxHeight()
            )
        } else {
            // With no width set, the spacer only holds full height for the null case.
            Spacer(modifier = Modifier.fillMaxHeight())
        }
    }
}
