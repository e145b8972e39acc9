/*
 * Defines the shared palette as a data class of Compose colours, each with an ARGB default. Its
 * composition local defaults to a fresh TwgColorScheme. Because the local is static, providing a
 * different scheme recomposes everything below it rather than only the composables that read it.
 */
package com.drateza.coreui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * The shared white, also used as the scheme's white default.
 */
val White = Color(0xFFFFFFFF)

/**
 * The colours the shared components read through TwgTheme.colorScheme or LocalColorScheme.
 */
@Immutable
data class TwgColorScheme(
    val white: Color = White,
    val black: Color = Color(0xFF000000),
    val grey200: Color = Color(0xFFEEEEEE),
    val grey300: Color = Color(0xFFCCCCCC),
    val grey400: Color = Color(0xFF9E9E9E),
    val grey500: Color = Color(0xFF767676),
    val grey600: Color = Color(0xFF555555),
    val grey700: Color = Color(0xFF333333),
    val brandPrimary: Color = Color(0xFFD50F25),
    val brandPrimaryAlt: Color = Color(0xFF1C3F94),
    val statusInfo: Color = Color(0xFF0A6EBD),
    val statusError: Color = Color(0xFFC62828),
    val marketClub: Color = Color(0xFF5B2C83),
    val offer: Color = Color(0xFFE65100),
    val loyalty: Color = Color(0xFF00796B),
)

val LocalColorScheme = staticCompositionLocalOf { TwgColorScheme() }
