/*
 * Tests the product image slide show against the catalogue set-up inherited from
 * CatalogScreenTest. One test taps the first image on product P100's page, checks that the started
 * intent names ImagesSlideShowActivity, then launches that same intent and expects a pager with
 * one page. The other starts the slide show directly with an empty address first, followed by two
 * real ones, and checks the pager can be moved on to the last page.
 */
package nz.co.garvatia.wow.screens.products

import android.os.Looper
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.CatalogScreenTest
import nz.co.garvatia.wow.screens.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import java.time.Duration
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImagesSlideShowActivityTest : CatalogScreenTest() {

    @Test
    fun aProductImageOpensTheSlideShow() {
        val intent = ProductDetailsActivity.startingIntentWith(ApplicationProvider.getApplicationContext(), "P100")
        ActivityScenario.launch<ProductDetailsActivity>(intent).onActivity { activity ->
            val images = activity.findViewById<ViewPager>(R.id.images_view_pager)
            // The pager's pages come from the loaded product, so the test waits for a child view
            // first; before that, getChildAt(0) would return null.
            waitUntil { images.childCount > 0 }
            images.getChildAt(0).performClick()
            // Robolectric only records the intent the tap started and does not launch it, so the
            // slide show is launched by hand from that intent.
            val slideShow = shadowOf(activity).nextStartedActivity
            assertEquals(ImagesSlideShowActivity::class.java.name, slideShow.component?.className)
            ActivityScenario.launch<ImagesSlideShowActivity>(slideShow).onActivity { shown ->
                assertEquals(1, shown.findViewById<ViewPager>(R.id.images_view_pager).adapter?.count)
            }
        }
    }

    @Test
    fun aPageWithNoImageAddressCanBeSwipedPast() {
        // Page 0 has an empty address, so the test checks that paging still works when one image
        // cannot load.
        val images = listOf("", "https://example.com/a.jpg", "https://example.com/b.jpg")
        val intent = ImagesSlideShowActivity.getStartIntent(ApplicationProvider.getApplicationContext(), images, 0)
        ActivityScenario.launch<ImagesSlideShowActivity>(intent).onActivity { shown ->
            val pager = shown.findViewById<ViewPager>(R.id.images_view_pager)
            // Two pages on, the empty first page is taken down.
            pager.setCurrentItem(1, false)
            pager.setCurrentItem(2, false)
            // Runs main-looper work due within the next second, so any delayed page handling
            // finishes before the current item is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(2, pager.currentItem)
        }
    }
}
