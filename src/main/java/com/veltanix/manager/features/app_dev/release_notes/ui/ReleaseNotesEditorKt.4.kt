/*
 * Renders one row of a release-note editor that shows the picture: a cropped thumbnail or a tinted
 * placeholder glyph on the left, a label and a link in the middle, and a delete button on the
 * right only when a picture is set. The thumbnail reads its path and resources from the
 * PageInformation. The label, the link text and the delete button follow the DraftPicture
 * argument. Choosing and removing go back to the caller through the two callbacks, so the row
 * keeps no state of its own.
 */
package com.veltanix.manager.features.app_dev.release_notes.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.manager.features.app_dev.release_notes.DraftPicture
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.ui_components.dialogBox.PageInformation
import com.veltanix.manager.ui_components.icons.imageGlyph
import com.veltanix.manager.ui_components.texts.HyperlinkText
import com.veltanix.manager.utils.painterFromResourcePath
import com.veltanix.manager.utils.roundedBorder

import java.io.File

// Thumbnail, title and choose/remove controls for the release note's picture.
@Composable
private fun PictureRow(
    picture: DraftPicture?,
    information: PageInformation,
    onChoose: () -> Unit,
    onRemove: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The frame has a fixed 36 by 52 dp size with a 4 dp rounded border, so the row's height
        // does not depend on whether an image is shown.
        Box(
            modifier = Modifier
                .size(height = 52.dp, width = 36.dp)
                .roundedBorder(4.dp),
            contentAlignment = Alignment.Center
        ) {
            val path = information.picturePath
            // A null picturePath means there is no thumbnail to load, so a 16 dp gray glyph is
            // centred in the frame instead of an image cropped to fill it.
            if (path != null) {
                Image(
                    painter = painterFromResourcePath(path, resources = information.pictureResources),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            } else {
                Image(
                    painter = rememberVectorPainter(imageGlyph),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    colorFilter = ColorFilter.tint(AppColors.gray)
                )
            }
        }
        Spacer(modifier = Modifier.width(16.dp))
        // weight(1f) gives the text column all the width left after the thumbnail, the spacers and
        // the optional delete control, which lets the one-line label ellipsize.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A picked picture shows only the last segment of its path plus a suffix, so a path
            // ending in shots/cover.png shows as cover.png (new). A bundled picture shows its name
            // unchanged.
            val label = when (picture) {
                is DraftPicture.Bundled -> picture.name
                is DraftPicture.Picked -> "${File(picture.path).name} (new)"
                null -> "Drop a picture here or choose one"
            }
            // The label is capped at one line with an ellipsis. It is white when a picture is set
            // and light gray for the empty prompt.
            Text(
                text = label,
                color = if (picture != null) Color.White else AppColors.grayLight,
                fontSize = 13.sp,
                lineHeight = 18.2.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // The same onChoose callback serves both the first choice and a replacement; only the
            // link text changes.
            HyperlinkText(
                text = if (picture != null) "Change the picture" else "Choose a picture",
                fontSize = 18.2.sp,
                onClick = onChoose
            )
        }
        // The divider and the delete button appear only for a non-null picture, so onRemove can
        // only be reached when there is something to remove.
        if (picture != null) {
            Spacer(modifier = Modifier.width(12.dp))
            VerticalDivider(
                modifier = Modifier.height(29.dp),
                color = AppColors.grayDarkLight
            )
            Spacer(modifier = Modifier.width(8.dp))
            EditorIconButton(
                icon = painterFromResourcePath(PhaseIcon.DELETE.path),
                tint = AppColors.red,
                tooltip = "Remove the picture (text only)",
                onClick = onRemove
            )
        }
    }
}
