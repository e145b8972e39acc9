package nz.co.garvatia.wow.screens.rating

import android.content.Intent
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.shared.WHBaseActivity

/**
 * Base of the review screens: opens the review form for a product. The form answers 1001 once a
 * review was posted, under request code 201.
 */
abstract class TwwActivity : WHBaseActivity() {

    fun showAddReview(productId: String) {
        val intent = Intent(this, AddReviewActivity::class.java).putExtra("PRODUCT_ID", productId)
        @Suppress("DEPRECATION")
        startActivityForResult(intent, 201)
        overridePendingTransition(R.anim.activity_enter_from_right, R.anim.hold)
    }
}
