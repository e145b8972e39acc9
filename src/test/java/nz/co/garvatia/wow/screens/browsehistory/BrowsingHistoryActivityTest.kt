package nz.co.garvatia.wow.screens.browsehistory

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.CatalogScreenTest
import nz.co.garvatia.wow.screens.products.ProductDetailsActivity
import nz.co.garvatia.wow.screens.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BrowsingHistoryActivityTest : CatalogScreenTest() {

    @Test
    fun aViewedProductIsInTheBrowsingHistory() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        ActivityScenario.launch<ProductDetailsActivity>(ProductDetailsActivity.startingIntentWith(context, "P111"))
            .onActivity { activity ->
                waitUntil { activity.findViewById<TextView>(R.id.tv_product_name).text == "Kettle 1.7L" }
            }

        ActivityScenario.launch<BrowsingHistoryActivity>(Intent(context, BrowsingHistoryActivity::class.java))
            .onActivity { activity ->
                val history = activity.findViewById<RecyclerView>(R.id.rv_browse_history)
                waitUntil { "Kettle 1.7L" in history.texts() }
            }
    }
}
