/*
 * Holds the agree-button label as a single composable lambda, built once when the object is first
 * used, so callers pass the same instance every time.
 */
package nz.co.garvatia.wow.screens.account.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.ComposeCompilerApi
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Shared composable lambdas used by the account update screen.
 */
@OptIn(ComposeCompilerApi::class)
@Suppress("LambdaParameterInRestartableEffect")
internal object ComposableSingletonsAccountUpdateScreenKt {

    /**
     * The key must stay distinct from the other lambda keys here; false marks the lambda
     * untracked, which suits content that captures no state.
     */
    internal val lambda_1: Function3<RowScope, Composer, Int, Any?> =
        composableLambdaInstance(565936055, false, ComposableSingletonsAccountUpdateScreenKt1.content)

}
