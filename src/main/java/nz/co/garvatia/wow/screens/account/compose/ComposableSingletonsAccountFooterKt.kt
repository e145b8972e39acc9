package nz.co.garvatia.wow.screens.account.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.ComposeCompilerApi
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Shared composable lambdas used by the account footer.
 */
@OptIn(ComposeCompilerApi::class)
@Suppress("LambdaParameterInRestartableEffect")
internal object ComposableSingletonsAccountFooterKt {

    /**
     * Each wrapper is created once and reused across recompositions. The integer keys differ from
     * one another. Keep them unique, because the runtime uses them to identify each lambda's
     * group. The false flag leaves the lambda untracked, and its block is never replaced.
     */
    internal val emailLabel: Function3<RowScope, Composer, Int, Any?> =
        composableLambdaInstance(-1771301257, false, ComposableSingletonsAccountFooterKt1.content)

    internal val phoneLabel: Function3<RowScope, Composer, Int, Any?> =
        composableLambdaInstance(1490949358, false, ComposableSingletonsAccountFooterKt2.content)

    internal val faqLabel: Function3<RowScope, Composer, Int, Any?> =
        composableLambdaInstance(-103434213, false, ComposableSingletonsAccountFooterKt3.content)

    internal val termsLabel: Function3<RowScope, Composer, Int, Any?> =
        composableLambdaInstance(-331153838, false, ComposableSingletonsAccountFooterKt4.content)

    internal val privacyLabel: Function3<RowScope, Composer, Int, Any?> =
        composableLambdaInstance(766164051, false, ComposableSingletonsAccountFooterKt5.content)

    /**
     * emailLabel to logoutLabel wrap the Kt1 to Kt6 labels in order. A new label needs its own object
     * and a fresh unique key.
     */
    internal val logoutLabel: Function3<RowScope, Composer, Int, Any?> =
        composableLambdaInstance(1172497541, false, ComposableSingletonsAccountFooterKt6.content)

}
