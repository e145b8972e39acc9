package com.drateza.coreui.component.button

import androidx.compose.material3.ButtonColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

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
