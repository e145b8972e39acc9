/*
 * Holds two extra text styles beside the material3 ones: a 14sp bold body style on a 20sp line,
 * and a 12sp underlined terms-link style on a 16sp line.
 */
package com.drateza.coreui.theme

import androidx.compose.material3.Typography
import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp

@Immutable
class TwgTypography(
    val bodyStrongMedium: TextStyle = TextStyle(fontSize = 14.sp, lineHeight = 20.sp, fontWeight = FontWeight.Bold),
    val termsLink: TextStyle = TextStyle(fontSize = 12.sp, lineHeight = 16.sp, textDecoration = TextDecoration.Underline),
)

/**
 * The material3 typography under TwgTheme: the material3 defaults.
 */
internal val twgTypography = Typography()
