/*
 * Sets up the app's design theme for Compose content by publishing a colour scheme, shapes and
 * button defaults through composition locals, then wrapping the content in a MaterialTheme. The
 * TwgTheme object is the read side: components call TwgTheme.colorScheme or shapes to get the
 * nearest provided value, while typography is one fixed instance. Material 3's own colour scheme
 * is filled with magenta placeholders, so any component still drawing from it stands out.
 */
package com.drateza.coreui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import com.drateza.coreui.component.button.ButtonDefaults
import com.drateza.coreui.component.button.ButtonTokens
import com.drateza.coreui.component.button.LocalButtonDefaults
import com.drateza.coreui.component.button.defaultButtonTokens

@Composable
fun TwgTheme(
    darkTheme: Boolean = false, // Unused.
    scheme: TwgColorScheme = DefaultColorTheme,
    shapes: TwgShapes = DefaultShapes,
    buttonTokens: @Composable () -> ButtonTokens = { defaultButtonTokens() },
    content: @Composable () -> Unit
) = CompositionLocalProvider(
    LocalColorScheme provides scheme,
    LocalShapes provides shapes,
) {
    // This provider is nested inside the first one so that buttonTokens(), a composable, runs
    // where the scheme and shapes above are already provided and can read them.
    CompositionLocalProvider(
        LocalButtonDefaults provides ButtonDefaults(buttonTokens())
    ) {
        MaterialTheme(
            // don't use any M3 colors.
            colorScheme = debugColors(),
            typography = twgTypography,
            content = content
        )
    }
}

/**
 * The theme's values as the components read them: TwgTheme.colorScheme.grey700,
 * TwgTheme.typography.bodyStrongMedium, TwgTheme.shapes.cardShape.
 */
object TwgTheme {
    val colorScheme: TwgColorScheme
        @Composable
        @ReadOnlyComposable
        get() = LocalColorScheme.current

    val shapes: TwgShapes
        @Composable
        @ReadOnlyComposable
        get() = LocalShapes.current

    /**
     * Typography is not backed by a composition local, so TwgTheme cannot swap it, and every
     * caller gets the same object.
     */
    val typography: TwgTypography = TwgTypography()
}

private val DefaultShapes = TwgShapes()

private val DefaultColorTheme = TwgColorScheme()

/**
 * Every Material 3 slot gets the placeholder except surface, which is White, so a default Material
 * Surface still draws white.
 */
private fun debugColors(unassigned: Color = Color.Magenta) = ColorScheme(
    primary = unassigned,
    onPrimary = unassigned,
    primaryContainer = unassigned,
    onPrimaryContainer = unassigned,
    inversePrimary = unassigned,
    secondary = unassigned,
    onSecondary = unassigned,
    secondaryContainer = unassigned,
    onSecondaryContainer = unassigned,
    tertiary = unassigned,
    onTertiary = unassigned,
    tertiaryContainer = unassigned,
    onTertiaryContainer = unassigned,
    background = unassigned,
    onBackground = unassigned,
    surface = White,
    onSurface = unassigned,
    surfaceVariant = unassigned,
    onSurfaceVariant = unassigned,
    surfaceTint = unassigned,
    inverseSurface = unassigned,
    inverseOnSurface = unassigned,
    error = unassigned,
    onError = unassigned,
    errorContainer = unassigned,
    onErrorContainer = unassigned,
    outline = unassigned,
    outlineVariant = unassigned,
    scrim = unassigned,
)
