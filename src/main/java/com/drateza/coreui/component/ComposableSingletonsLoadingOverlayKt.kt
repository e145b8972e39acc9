/*
 * Defines reusable composable lambdas for loading states: a spinner in the theme's brandPrimaryAlt
 * color, a call to LoadingOverlay with its defaults, and a full-screen Surface built around that
 * default overlay.
 */
package com.drateza.coreui.component

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.drateza.coreui.theme.TwgTheme

internal val loadingIndicator: @Composable () -> Unit = {
    CircularProgressIndicator(
        color = TwgTheme.colorScheme.brandPrimaryAlt
    )
}

internal val defaultLoadingOverlay: @Composable () -> Unit = {
    LoadingOverlay()
}

/**
 * The Surface takes defaultLoadingOverlay as its content, so a change there shows here too, and
 * fillMaxSize makes it cover all the space its parent allows.
 */
internal val fullScreenLoadingOverlay: @Composable () -> Unit = {
    Surface(
        modifier = Modifier.fillMaxSize(),
        content = defaultLoadingOverlay
    )
}
