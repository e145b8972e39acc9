/*
 * Applies the shared TwgTheme with this app's colour scheme, in light mode by default.
 */
@file:JvmName("ThemeKt")

package nz.co.garvatia.wow.theme

import androidx.compose.runtime.Composable
import com.drateza.coreui.theme.TwgTheme

@Composable
fun TwlTheme(
    darkTheme: Boolean = false,
    content: @Composable() () -> Unit
) {
    TwgTheme(
        darkTheme = darkTheme,
        scheme = twlColorScheme,
        content = content
    )
}
