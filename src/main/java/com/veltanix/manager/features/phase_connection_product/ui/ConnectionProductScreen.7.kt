/*
 * Renders a footer's account area as four separate top-start boxes: a profile picture, an account
 * link, a connection-help link and a language dropdown. The picture and the account link both call
 * the caller's onProfileClick. The dropdown passes its choice up through onLanguageSelected. The
 * help link opens a fixed support page, and all other data arrives as parameters.
 */
package com.veltanix.manager.features.phase_connection_product.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.LanguageDropDown
import com.veltanix.manager.ui_components.images.ProfilePicture
import com.veltanix.manager.ui_components.texts.HyperlinkText
import com.veltanix.manager.utils.openLinkInBrowser
import com.veltanix.phase_manager.resources.Inter_Regular
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.connection_product_connect_issue_help_hyperlink
import org.jetbrains.compose.resources.Font
import org.jetbrains.compose.resources.stringResource

// Footer account content: the profile picture, the account link, the
// connection help link and the language dropdown, each in its own
// top-start box.
@Composable
private fun FooterAccount(
    profileBgColor: String,
    userInitial: String,
    onProfileClick: () -> Unit,
    onLanguageSelected: (String) -> Unit,
) {
    // FooterAccount has no container of its own, so these boxes go straight into the caller's
    // layout scope, and that scope sets their arrangement and spacing.
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart
    ) {
        ProfilePicture(
            backgroundColor = profileBgColor,
            userInitial = userInitial,
            onClick = onProfileClick,
        )
    }

    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Reuses onProfileClick, so tapping this link does the same as tapping the picture above
        // it.
        HyperlinkText(
            text = profileBgColor,
            onClick = onProfileClick,
            fontSize = 13.sp,
            linkTextColor = AppColors.grayLight,
        )
    }

    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart
    ) {
        HyperlinkText(
            text = stringResource(Res.string.connection_product_connect_issue_help_hyperlink),
            fontFamily = FontFamily(Font(Res.font.Inter_Regular)),
            textDecoration = TextDecoration.Underline,
            linkTextColor = AppColors.grayLight,
            onClick = remember {
                {
                    // The enclosing remember has no keys, so one click lambda survives
                    // recompositions and HyperlinkText always gets the same instance, which only
                    // opens this fixed article.
                    openLinkInBrowser(
                        url = "https://support.vendor.example/support/solutions/articles/201000076777-my-phase-is-not-detected-in-phase-manager-?utm_medium=referral&utm_source=phasemanager&utm_campaign=connection_product_screen&utm_content=connected_device_doest_appear"
                    )
                }
            }
        )
    }

    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The chosen language is handed to the caller unchanged; nothing here applies or stores
        // it.
        LanguageDropDown(
            onLanguageSelected = onLanguageSelected
        )
    }
}
