package nz.co.garvatia.wow.screens.account.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.ComposeCompilerApi
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Shared composable lambdas used by the guest account view.
 */
@OptIn(ComposeCompilerApi::class)
@Suppress("LambdaParameterInRestartableEffect")
internal object ComposableSingletonsAccountGuestViewKt {

    /**
     * Created once and reused. Each key differs from the others here so the runtime can tell the
     * lambdas' groups apart. signInLabel, registerLabel and forgotPasswordLabel wrap the content of
     * GuestViewKt1 to GuestViewKt3 in order.
     */
    internal val signInLabel: Function3<RowScope, Composer, Int, Any?> =
        composableLambdaInstance(1374264083, false, ComposableSingletonsAccountGuestViewKt1.content)

    internal val registerLabel: Function3<RowScope, Composer, Int, Any?> =
        composableLambdaInstance(844723594, false, ComposableSingletonsAccountGuestViewKt2.content)

    internal val forgotPasswordLabel: Function3<RowScope, Composer, Int, Any?> =
        composableLambdaInstance(2112169978, false, ComposableSingletonsAccountGuestViewKt3.content)

}
