/*
 * Wraps the Play in-app review API. fetchReviewInfo caches a ReviewInfo asynchronously, and
 * showReviewPrompt launches the review flow only when one is cached, then clears it. As a result,
 * each successful fetch allows at most one prompt.
 */
package nz.co.garvatia.wow.managers.impl

import android.app.Activity
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import nz.co.garvatia.wow.managers.AppReviewManager
import timber.log.Timber

class AppReviewManagerImpl(private val reviewManager: ReviewManager) : AppReviewManager {

    private var reviewInfo: ReviewInfo? = null

    override fun fetchReviewInfo() {
        val request = reviewManager.requestReviewFlow()
        // The result arrives later; until it succeeds, reviewInfo stays null and showReviewPrompt
        // does nothing.
        request.addOnCompleteListener { requestComplete ->
            if (requestComplete.isSuccessful) {
                Timber.d("Successfully retrieved review info object")
                reviewInfo = requestComplete.result
            } else {
                Timber.d("Unable to retrieve review info object")
            }
        }
    }

    override fun showReviewPrompt(activity: Activity) {
        reviewInfo?.let { reviewInfo ->
            reviewManager
                .launchReviewFlow(activity, reviewInfo)
                .addOnCompleteListener {
                    Timber.d("launchReviewFlow finished")
                    // Discard the ReviewInfo once the flow finishes so the prompt is not shown again
                    this@AppReviewManagerImpl.reviewInfo = null
                }
                .addOnFailureListener { Timber.e(it) }
        }
    }
}
