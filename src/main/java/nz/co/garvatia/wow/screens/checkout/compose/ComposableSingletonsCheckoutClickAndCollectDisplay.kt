/*
 * Holds fixed composable lambdas for the checkout click-and-collect display: a drop-down arrow
 * icon and two preview screens. Each preview builds a CheckoutClickAndCollectSectionDisplayData
 * from fixed sample values and passes it, with no-op callbacks, to CheckoutClickAndCollectDisplay.
 * The private wrappers show those previews inside a Surface. As object properties, the lambdas are
 * created once and reused.
 */
package nz.co.garvatia.wow.screens.checkout.compose

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.drateza.coreui.network.NetworkState

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.cart.models.ClickAndCollectDeliveryType
import nz.co.garvatia.wow.screens.cart.models.DeliveryMethodTimes

internal object ComposableSingletonsCheckoutClickAndCollectDisplay {
  val `lambda-1`: @Composable() () -> Unit = @Composable {
    // A null content description marks the arrow as decorative, so accessibility services skip it.
    Icon(painterResource(id = R.drawable.ic_arrow_drop_down_black_24dp), null, Modifier.size(24.dp))
  }
  val todayUnavailablePreview: @Composable() () -> Unit = @Composable {
    // Sample for a today pickup shown as unavailable: the message comes from a string resource,
    // the delivery type is TODAY and the final flag is true.
    val deliveryDisplayData = CheckoutClickAndCollectSectionDisplayData("Test Branch",
        stringResource(R.string.selected_store_cnc_unavailable), DeliveryMethodTimes(NetworkState.LOADED, "",
        "today from 6pm", "Albany", ClickAndCollectDeliveryType.TODAY, false, false), "Test", null,
        "User",  null, "guest@only.email.field", null, "123456789", null, true, true)
    // All eleven callbacks do nothing, so taps in the preview have no effect.
    CheckoutClickAndCollectDisplay(deliveryDisplayData, {
    }, {
    }, {
    }, {
    },
        {
      }, {
      }, {
      }, {
      }, {
      }, {
      }, {
      })
  }

  /**
   * The Surface supplies the Material background and content colour behind the preview.
   */
  private val `lambda-3`: @Composable() () -> Unit = @Composable {
    Surface {
      todayUnavailablePreview()
    }
  }
  val otherDeliveryPreview: @Composable() () -> Unit = @Composable {
    // Unlike todayUnavailablePreview, no unavailable message, delivery type OTHER and the final flag false.
    val deliveryDisplayData = CheckoutClickAndCollectSectionDisplayData("Test Branch", null,
        DeliveryMethodTimes(NetworkState.LOADED, "",
        "2-4 business days", "Albany", ClickAndCollectDeliveryType.OTHER, false, true), "Test", null,
        "User", null, "guest@only.email.field", null, "123456789", null, true, false)
    // Same eleven no-op callbacks as the today preview.
    CheckoutClickAndCollectDisplay(deliveryDisplayData, {
    }, {
    }, {
    }, {
    },
        {
      }, {
      }, {
      }, {
      }, {
      }, {
      }, {
      })
  }

  private val `lambda-5`: @Composable() () -> Unit = @Composable {
    Surface {
      otherDeliveryPreview()
    }
  }
}
