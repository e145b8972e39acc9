/*
 * Holds two shared composable lambdas, one for a call-store icon and one for a directions icon,
 * each drawn full-size with its own colours and a localized description. Each lambda is built once
 * in this object and reused wherever it is passed. On each call it either draws its icon between
 * optional trace start and end events, or skips its group when the composer reports nothing
 * changed.
 */
package nz.co.garvatia.wow.screens.stores.compose

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import nz.co.garvatia.wow.R

object `ComposableSingletons$StoreStockAvailabilityItemKt` {

  // "Call store" icon
  internal val lambda_1: Function2<Composer, Int, Any?> = composableLambdaInstance(-902184379, false) { composer: Composer, changed: Int ->
    if (changed and 3 != 2 || !composer.skipping) {
          // The body runs unless the low two bits of changed equal 2 and the composer is skipping;
          // e.g. changed 2 with skipping true skips, while changed 0 always runs.
          if (isTraceInProgress()) {
            traceEventStart(-902184379, changed, -1,
              "nz.co.garvatia.wow.screens.stores.compose.ComposableSingletons\$StoreStockAvailabilityItemKt.lambda-1.<anonymous> (StoreStockAvailabilityItem.kt:139)")
          }
          // Color.Unspecified leaves the drawable's own colours untinted.
          Icon(
            painter = painterResource(id = R.drawable.ic_call_blue),
            contentDescription = stringResource(id = R.string.call_store),
            modifier = Modifier.fillMaxSize(),
            tint = Color.Unspecified)
          // Tracing is checked again so the end event pairs with the start above.
          if (isTraceInProgress()) {
            traceEventEnd()
          }
      } else {
        // Skipping keeps this group's earlier output without redrawing.
        composer.skipToGroupEnd()
      }
  }

  // "Directions" icon
  internal val lambda_2: Function2<Composer, Int, Any?> = composableLambdaInstance(-35699780, false) { composer: Composer, changed: Int ->
    if (changed and 3 != 2 || !composer.skipping) {
          // Same skip rule as the call-store icon lambda.
          if (isTraceInProgress()) {
            traceEventStart(-35699780, changed, -1,
              "nz.co.garvatia.wow.screens.stores.compose.ComposableSingletons\$StoreStockAvailabilityItemKt.lambda-2.<anonymous> (StoreStockAvailabilityItem.kt:158)")
          }
          Icon(
            painter = painterResource(id = R.drawable.ic_directions),
            contentDescription = stringResource(id = R.string.directions),
            modifier = Modifier.fillMaxSize(),
            tint = Color.Unspecified)
          if (isTraceInProgress()) {
            traceEventEnd()
          }
      } else {
        composer.skipToGroupEnd()
      }
  }
}
