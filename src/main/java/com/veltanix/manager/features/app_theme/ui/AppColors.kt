/*
 * Holds the app's fixed color palette as Compose colors in one object, grouped into accent colors,
 * hues and gray shades. Some entries are kept private to the object, while the rest are exposed to
 * the theme and UI code.
 */
package com.veltanix.manager.features.app_theme.ui

import androidx.compose.ui.graphics.Color

/**
 * Compose reads each Long literal as alpha, red, green and blue bytes in that order, so the
 * leading byte sets opacity; the transparent entries carry a low leading byte.
 */
object AppColors {
    private val WhiteTransparent = Color(0x59FFFFFF)
    private val LightPink = Color(0xFFC10BC1)
    val magenta = Color(0xFFFF00A8)
    val purple = Color(0xFF865CFF)
    private val PurpleDark = Color(0xFF362566)

    val red = Color(0xFFFF5F59)
    val orange = Color(0xFFFFA500)
    val yellow = Color(0xFFFFBE41)
    val green = Color(0xFF00CA4D)
    private val SpringGreen = Color(0xFF00FFB2)
    val turquoise = Color(0xFF02F1E2)
    private val BrightBlue = Color(0xFF486ED2)
    private val SlateBlue = Color(0xFF2E838B)
    val blue = Color(0xFF0C96FA)
    private val Taupe = Color(0xFF8B7358)

    val grayExtraLight = Color(0xFFE1E1E1)
    val grayLight = Color(0xFF979797)
    val gray = Color(0xFF5F5F5F)
    val grayDarkLight = Color(0xFF282828)
    val grayDark = Color(0xFF141414)
    val midnight = Color(0xFF050505)

    private val BlackTransparent = Color(0x33000000)
}
