package nz.co.garvatia.wow.screens.rating

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.drateza.middleware.networking.BackendEndpoints
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputLayout
import java.io.File
import java.net.URL
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.StubBackendTest
import nz.co.garvatia.wow.screens.picker.ImageOptionDialogFragment
import nz.co.garvatia.wow.screens.texts
import nz.co.garvatia.wow.screens.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A product's reviews from the back-end stand-in: reading, voting and posting one with a photo. */
@RunWith(RobolectricTestRunner::class)
class ReviewsTest : StubBackendTest() {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun openReviews(productId: String): ReviewsActivity {
        val intent = Intent(app, ReviewsActivity::class.java).putExtra("PRODUCT_ID", productId)
        return Robolectric.buildActivity(ReviewsActivity::class.java, intent).setup().get()
    }

    /**
     * first throws if no laid-out row contains the title.
     */
    private fun RecyclerView.row(title: String): View = children.first { title in it.texts() }

    @Test
    fun reviewsAreListedAndAVoteCounts() {
        val reviews = openReviews("P400")
        val list = reviews.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { "Quiet bliss" in list.texts() }
        assertEquals("4.5", reviews.findViewById<TextView>(R.id.rating_value).text.toString())
        // "Quiet bliss" starts with 6 up-votes, so a single tap should show 7.
        assertEquals("6", list.row("Quiet bliss").findViewById<TextView>(R.id.thumbs_up_count).text.toString())

        list.row("Quiet bliss").findViewById<View>(R.id.thumbs_up).performClick()
        waitUntil { list.row("Quiet bliss").findViewById<TextView>(R.id.thumbs_up_count).text.toString() == "7" }
        // The back end counted it.
        val served = BackendEndpoints.apiBaseUrl + "ReviewList.json?ProductId=P400&Start=0&Limit=10"
        // [^}]* keeps the match inside one review's JSON object, so only review 5004's own upVotes
        // of 7 can satisfy it.
        waitUntil { Regex("\"id\":5004,[^}]*\"upVotes\":7,").containsMatchIn(URL(served).readText()) }
    }

    @Test
    fun aReviewWithAPhotoIsPostedAndListed() {
        val add = Robolectric.buildActivity(AddReviewActivity::class.java, Intent(app, AddReviewActivity::class.java).putExtra("PRODUCT_ID", "P100"))
            .setup().get()
        val rating = add.findViewById<RatingBar>(R.id.rating_bar)
        // Calls the screen's own rating listener with fromUser true, the same call a user's touch
        // would make, for five stars.
        rating.onRatingBarChangeListener.onRatingChanged(rating, 5f, true)
        add.findViewById<TextView>(R.id.title_text).text = "Best pan yet"
        add.findViewById<TextView>(R.id.review_text).text = "Sears steak well and cleans up easily."
        add.findViewById<TextInputLayout>(R.id.email_layout).editText!!.setText("cook@example.com")
        add.findViewById<TextInputLayout>(R.id.nick_name_layout).editText!!.setText("newcook")
        // The terms box is ticked directly, the last of the form's fields set before the photo is
        // added.
        add.findViewById<MaterialCheckBox>(R.id.checkbox_agree_terms_and_conditions).isChecked = true

        // A photo from the gallery: the empty slot, the gallery option, the picked picture.
        val photo = File(app.cacheDir, "pan.png").apply {
            // A 40x30 PNG is written to the cache directory, to be returned as the gallery's
            // picked picture.
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The media permission is granted up front, so choosing the gallery goes straight on to
        // starting the picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val slots = add.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { slots.childCount > 0 }
        // Row 0 of the photo slots is the empty slot that opens the image options.
        slots.getChildAt(0).findViewById<View>(R.id.container).performClick()
        waitUntil { add.supportFragmentManager.fragments.any { it is ImageOptionDialogFragment } }
        // The cast to DialogFragment gives access to requireView, which holds the gallery button.
        val options = add.supportFragmentManager.fragments.first { it is ImageOptionDialogFragment } as DialogFragment
        options.requireView().findViewById<View>(R.id.btn_gallery).performClick()
        val pick = shadowOf(add).nextStartedActivityForResult
        // receiveResult hands back a result for the recorded pick intent, with the photo file's
        // URI as its data.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The slot counts as finished when its delete button shows and its progress indicator is
        // gone; submitting earlier could leave the photo out.
        waitUntil {
            val slot = slots.getChildAt(0)
            slot.findViewById<View>(R.id.del_image).visibility == View.VISIBLE &&
                slot.findViewById<View>(R.id.progress).visibility == View.GONE
        }

        add.findViewById<View>(R.id.btn_submit_bottom).performClick()
        waitUntil { add.isFinishing }
        // 1001 is the result code the form sets when it finishes after a successful submit.
        assertEquals(1001, shadowOf(add).resultCode)

        val reviews = openReviews("P100")
        val list = reviews.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { "Best pan yet" in list.texts() }
        // P100's average after the new five-star review has been added.
        assertEquals("4.2", reviews.findViewById<TextView>(R.id.rating_value).text.toString())
        // The review's media list is visible, so the photo was posted with it.
        assertEquals(View.VISIBLE, list.row("Best pan yet").findViewById<View>(R.id.compose_media_list).visibility)
    }
}
