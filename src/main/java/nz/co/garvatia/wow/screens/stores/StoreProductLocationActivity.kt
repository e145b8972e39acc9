/*
 * Displays an in-store stock location hint for one product, using a Compose view hosted inside a
 * view-binding layout. onCreate inflates the layout and installs the toolbar with an up button. It
 * then sets Compose content that draws InStoreStockLocationHint from the view model's hint state
 * and sends the hint's four thumbs feedback callbacks back to the view model. Finally it reads the
 * product and its stock availability from the launching intent and passes both to the view model.
 * onResume reports the screen to two analytics trackers.
 */
package nz.co.garvatia.wow.screens.stores

import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import com.google.android.material.composethemeadapter.MdcTheme
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.databinding.ActivityStoreProductLocationBinding
import nz.co.garvatia.wow.screens.products.adapter.InStoreStockAvailability
import nz.co.garvatia.wow.screens.stores.compose.InStoreStockLocationHint
import nz.co.garvatia.wow.screens.stores.viewdata.StockMapProduct
import nz.co.garvatia.wow.shared.WHBaseActivity

/**
 * Hilt generates Hilt_StoreProductLocationActivity on top of WHBaseActivity, and extending it lets
 * dependencies be injected during super.onCreate.
 */
@AndroidEntryPoint(WHBaseActivity::class)
class StoreProductLocationActivity : Hilt_StoreProductLocationActivity() {

    private lateinit var binding: ActivityStoreProductLocationBinding

    override val analyticsName: String
        get() = "Product Location"
    override fun getRootContainerId(): Int = R.id.root_container

    internal val stockMapViewModel: StockMapViewModel by viewModels()

    private var productLocationContent: ComposeView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStoreProductLocationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The toolbar has to be installed as the action bar first, because supportActionBar stays
        // null until then and the up button below would not appear.
        setSupportActionBar(binding.appBarProductLocation.toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Content is set before the view model receives the product, so an early composition can
        // find null hint state and then draws nothing.
        productLocationContent = binding.appBarProductLocation.productLocationDetail.apply {
            setContent {
                MdcTheme {
                    stockMapViewModel.storeStockLocationHintState.value?.let {
                        InStoreStockLocationHint(
                            Modifier
                                .verticalScroll(rememberScrollState())
                                .padding(8.dp),
                            it,
                            { stockMapViewModel.thumbsStatusFoundClicked() },
                            { stockMapViewModel.thumbsStatusNotFoundClicked() },
                            { stockMapViewModel.thumbsStatusPhotoMatchedClicked() },
                            { stockMapViewModel.thumbsStatusPhotoNotMatchedClicked() }
                        )
                    }
                }
            }
        }

        // Both the product and its store availability are required; otherwise close the screen
        val product = intent?.getParcelableExtra<StockMapProduct>("EXTRA_PRODUCT_GIST")
        val stockAvailability =
            intent?.getParcelableExtra<InStoreStockAvailability>("EXTRA_PRODUCT_STORE_AVAILABILITY")
        if (product != null && stockAvailability != null) {
            stockMapViewModel.setProductAvailability(product, stockAvailability)
        } else {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, so coming back to this screen from another one is tracked
        // again, under the same name in both trackers.
        analytics.googleTracker().trackScreen(analyticsName)
        analytics.salesforceTracker().trackPageView(analyticsName)
    }
}
