/*
 * Draws a 35dp circular avatar from an image path or URL string. If there is no image, or no
 * painter has been produced yet, it shows a gray circle with the name's uppercase first letter
 * instead. ProfilePicture builds one shared modifier, so both branches get the same size, circular
 * clip and optional click handling. It then picks between Image and DefaultProfilePicture
 * depending on the produced painter.
 */
package com.veltanix.manager.ui_components.images

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.utils.applyHandCursor
import com.veltanix.manager.utils.loadBitmapFilePainter
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.cd_profile_picture

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.jetbrains.compose.resources.stringResource

@Composable
fun ProfilePicture(
    name: String,
    imageUrl: String?,
    onClick: (() -> Unit)? = null,
) {
    val sizedModifier =
        Modifier
            .size(35.dp)
            .clip(CircleShape)
    // The click handler and hand cursor are attached only when onClick is given, so a plain avatar
    // is not interactive.
    val clickModifier =
        if (onClick != null) {
            Modifier
                .clickable(onClick = onClick)
                .applyHandCursor()
        } else {
            Modifier
        }
    // Size and clip come before the click modifier, so the click area and background are bounded
    // by the circle.
    val modifier = sizedModifier.then(clickModifier)

    // Loads the image off the main thread; stays null when there is no image
    val painter by produceState<Painter?>(initialValue = null, imageUrl) {
        value =
            if (imageUrl != null) {
                withContext(Dispatchers.IO) {
                    loadBitmapFilePainter(imageUrl)
                }
            } else {
                // Setting null explicitly clears an earlier painter when the URL changes to null.
                null
            }
    }

    // Null covers both "still loading" and "no image", so the initial shows until a painter
    // arrives.
    if (painter == null) {
        DefaultProfilePicture(name, modifier)
    } else {
        Image(
            painter = painter!!,
            contentDescription = stringResource(Res.string.cd_profile_picture),
            modifier = modifier,
        )
    }
}

@Composable
private fun DefaultProfilePicture(
    name: String,
    modifier: Modifier,
) {
    Box(
        modifier =
            modifier
                .background(AppColors.gray, shape = CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // For example, "ada" gives "A", while an empty name renders no Text and leaves a plain
        // gray circle.
        name.firstOrNull()?.toString()?.uppercase()?.let {
            Text(
                text = it,
                color = Color.White,
                fontSize = 19.sp,
                fontWeight = FontWeight.Light,
                lineHeight = 19.sp,
            )
        }
    }
}
