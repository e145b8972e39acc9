package com.drateza.coreui.component.button

import androidx.compose.material3.ButtonColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.drateza.coreui.theme.LocalColorScheme

/**
 * Constructed only within this module; each getter rereads the tokens on every access.
 */
class ButtonDefaults internal constructor(private val tokens: ButtonTokens) {
    val buttonColors: ButtonColors
        @Composable
        get() = androidx.compose.material3.ButtonDefaults.buttonColors(
            containerColor = tokens.containerColor,
            contentColor = tokens.contentColor,
            disabledContainerColor = tokens.containerColorDisabled,
            disabledContentColor = tokens.contentColorDisabled,
        )
    val buttonFontWeight: FontWeight
        @Composable
        get() = tokens.contentFontWeight

    /**
     * Only content colors are set; container colors keep the material3 text button defaults.
     */
    val ghostButtonColors: ButtonColors
        @Composable get() = androidx.compose.material3.ButtonDefaults.textButtonColors(
            contentColor = tokens.ghostContentColor,
            disabledContentColor = tokens.ghostContentColorDisabled,
        )
}

/**
 * The colours and weight a theme hands to its buttons.
 */
class ButtonTokens(
    val containerColor: Color,
    val containerColorDisabled: Color,
    val contentColor: Color,
    val contentColorDisabled: Color,
    val contentFontWeight: FontWeight = FontWeight.Bold,
    val ghostContentColor: Color,
    val ghostContentColorDisabled: Color,
)

/**
 * Reading this local with no provider above it throws, so TwgTheme must supply it before any
 * button reads it.
 */
val LocalButtonDefaults = staticCompositionLocalOf<ButtonDefaults> {
    throw IllegalStateException("No ButtonDefaults provided")
}

/**
 * Every colour comes from LocalColorScheme, so a scheme change yields new tokens.
 */
@Composable
fun defaultButtonTokens(): ButtonTokens {
    val colors = LocalColorScheme.current
    return ButtonTokens(
        containerColor = colors.brandPrimary,
        containerColorDisabled = colors.grey200,
        contentColor = colors.white,
        contentColorDisabled = colors.grey400,
        ghostContentColor = colors.brandPrimaryAlt,
        ghostContentColorDisabled = colors.grey400,
    )
}
