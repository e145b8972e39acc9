/*
 * Shows a product's reviews: an average-rating summary, a per-star breakdown and a paged list of
 * single reviews, with controls to vote, open photos or videos, and write a review. onCreate reads
 * the product id, gives it to ReviewViewModel, assigns the views in wireControl, and then observes
 * the view model's LiveData streams, each of which redraws one part of the screen. User actions go
 * the other way: scrolling, swipe-refresh and the error button call fetchList, and votes go to
 * submitThumbsUp or submitThumbsDown. The lateinit view fields are set in wireControl, which
 * onCreate calls before it registers the observers that use them.
 */
package nz.co.garvatia.wow.screens.rating

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import com.drateza.coreui.network.NetworkState
import com.drateza.middleware.models.domain.Review
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.products.ImagesSlideShowActivity

@AndroidEntryPoint(TwwActivity::class)
class ReviewsActivity : Hilt_ReviewsActivity(), OnMediaClickListener {

    /**
     * The viewModels delegate scopes this to the activity, so productId and the loaded data
     * survive configuration changes. The id is still saved to the bundle for when the activity is
     * recreated.
     */
    private val reviewViewModel by viewModels<ReviewViewModel>()
    /**
     * This and the other lateinit fields are set only in wireControl. Reading them before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var reviewAdapter: ReviewAdapter
    private lateinit var reviewWriteButton: View
    private lateinit var reviewRecyclerLayoutManager: LinearLayoutManager
    private lateinit var recentReviewsHeading: View
    private lateinit var averageRatingsLayout: ViewGroup

    override val analyticsName: String = "Reviews"

    override fun getRootContainerId(): Int = R.id.review_list_content

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_reviews)

        showScreenLoading()

        // After a restore, the id comes from the bundle written in onSaveInstanceState; otherwise
        // it comes from the launching intent. Both use the key PRODUCT_ID, and a missing value
        // passes through as null.
        val productId =
                if (savedInstanceState != null) savedInstanceState.getString("PRODUCT_ID") else intent.getStringExtra(
                        "PRODUCT_ID")

        reviewViewModel.productId = productId

        wireControl()

        setupActionBar()

        // A null value is treated like false, so the write button stays hidden until the view
        // model emits true.
        reviewViewModel.showWriteReviews.observe(this,  { shouldShow ->
            if (shouldShow == true) {
                reviewWriteButton.show()
            } else {
                reviewWriteButton.hide()
            }
        })

        // Null states are ignored. Any state other than LOADING or LOADED is treated as an error,
        // and its throwable is shown full screen; the refresh spinner is stopped in both
        // non-loading branches.
        reviewViewModel.networkStateLiveData.observe(this,  { networkState ->
            if (networkState != null) {
                when {
                    networkState == NetworkState.LOADING -> {
                        swipeRefreshLayout?.isRefreshing = true
                    }
                    networkState == NetworkState.LOADED -> {
                        showScreenContent()
                        swipeRefreshLayout?.isRefreshing = false
                    }
                    else -> {
                        showFullScreenError(networkState.throwable)
                        swipeRefreshLayout?.isRefreshing = false
                    }
                }
            }
        })

        reviewViewModel.averageRatingsLiveData.observe(this,  { averageRatings ->
            if (averageRatings != null) {
                val ratingValue = averageRatingsLayout.findViewById<TextView>(R.id.rating_value)
                val ratingStar = averageRatingsLayout.findViewById<android.widget.RatingBar>(R.id.rating_star)
                val ratingCount = averageRatingsLayout.findViewById<TextView>(R.id.rating_count)

                ratingStar.rating = averageRatings.averageRating
                ratingValue.text = averageRatings.averageRating.toString()
                // A count of zero or less hides the label rather than showing "0 ratings".
                if (averageRatings.totalCount <= 0) {
                    ratingCount.hide()
                } else {
                    ratingCount.show()
                    ratingCount.text = "${averageRatings.totalCount} ratings"
                }
            }
        })

        reviewViewModel.ratingBarsLiveData.observe(this, {
            if (it != null) {
                for (data in it) {
                    // Each bar layout has the same child ids, so one lookup path serves all five.
                    // A star number outside 1..5 is written into the one-star bar.
                    val ratingBarLayout: ViewGroup = when (data.starNumber) {
                        1 -> findViewById(R.id.review_rating_bar_1)
                        2 -> findViewById(R.id.review_rating_bar_2)
                        3 -> findViewById(R.id.review_rating_bar_3)
                        4 -> findViewById(R.id.review_rating_bar_4)
                        5 -> findViewById(R.id.review_rating_bar_5)
                        else -> findViewById(R.id.review_rating_bar_1)
                    }
                    val starNumber = ratingBarLayout.findViewById<TextView>(R.id.star_number)
                    val progressBar = ratingBarLayout.findViewById<LinearProgressIndicator>(R.id.progress_bar)
                    val ratingCount = ratingBarLayout.findViewById<TextView>(R.id.rating_count)

                    starNumber.text = "${data.starNumber} Stars"
                    // The bar is scaled against totalStar: with totalStar 20 and starCount 5, it
                    // is a quarter full.
                    progressBar.max = data.totalStar
                    progressBar.progress = data.starCount
                    ratingCount.text = "${data.starCount}"
                }
            }
        })

        reviewViewModel.reviewListItemsLiveData.observe(this, { reviewItemList ->

            if (reviewItemList != null) {
                reviewAdapter.submitList(reviewItemList)
                // The heading shows only when at least one review item is present; an empty list
                // hides it.
                if (reviewItemList.any()) {

                    recentReviewsHeading.show()

                } else {
                    recentReviewsHeading.hide()
                }
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the product id so onCreate can read it back after the activity is recreated.
        outState.putString("PRODUCT_ID", reviewViewModel.productId)
        super.onSaveInstanceState(outState)
    }

    private fun wireControl() {
        recentReviewsHeading = findViewById(R.id.review_list_heading)
        reviewWriteButton = findViewById(R.id.review_write_button)
        averageRatingsLayout = findViewById(R.id.review_average_rating)

        val reviewRecyclerView = findViewById<RecyclerView>(R.id.recycler_view)

        // Each vote goes to the view model first and is then logged as an analytics event with the
        // review id as its label. The activity itself is passed as the media click listener.
        reviewAdapter = ReviewAdapter(object : ReviewAdapter.Callback {
            override fun onThumbsUp(reviewId: Int) {
                reviewViewModel.submitThumbsUp(reviewId)
                analytics.googleTracker().trackGAEvent("Review", "Vote Up", reviewId.toString(), 0L)
            }

            override fun onThumbsDown(reviewId: Int) {
                reviewViewModel.submitThumbsDown(reviewId)
                analytics.googleTracker().trackGAEvent("Review", "Vote Down", reviewId.toString(), 0L)
            }
        }
        ,this)
        reviewRecyclerView.adapter = reviewAdapter

        reviewRecyclerLayoutManager = LinearLayoutManager(this)
        reviewRecyclerView.layoutManager = reviewRecyclerLayoutManager


        // Loads the next page when the list is scrolled close to its end
        val reviewRecyclerOnScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
                val predefinedNumberToStartToFetch = 5
                // Offset counts the items after the last visible one. With 30 items and position
                // 25 last visible, offset is 4, which is within 5, so fetchList runs. An empty
                // list gives position -1 and offset 0, which also triggers a fetch. The check
                // repeats on every scroll callback while the list is near its end.
                val offset =
                    reviewRecyclerLayoutManager.itemCount - 1 - reviewRecyclerLayoutManager.findLastVisibleItemPosition()
                if (offset <= predefinedNumberToStartToFetch) {
                    reviewViewModel.fetchList()
                }
            }
        }

        reviewRecyclerView.addOnScrollListener(reviewRecyclerOnScrollListener)

        swipeRefreshLayout?.setOnRefreshListener {
            // Pull-to-refresh passes true, while scrolling and the error button call fetchList
            // with no argument.
            reviewViewModel.fetchList(true)
        }

        errorResolveButtonOnClickListener(errorResolveButton) {
            reviewViewModel.fetchList()
        }

        findViewById<View>(R.id.write_review_btn).setOnClickListener { showWriteReview() }
    }

    /**
     * The exit animation runs whenever this screen closes, including the finish call in
     * onActivityResult.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.activity_exit_to_right)
    }

    private fun showWriteReview() {
        // Nothing opens while the product id is null.
        reviewViewModel.productId?.let {
            showAddReview(it)
        }
    }

    /**
     * Only the exact pair of request code 201 and result code 1001 is handled here; every other
     * result goes to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Passes the result of the add review screen on and closes this screen
        if (requestCode == 201 && resultCode == 1001) {
            setResult(resultCode)
            finish()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onMediaPhotoClicked(mediaList: List<Review.Photo>, pos: Int) {
        // Passes the tapped position and the whole photo list to the slideshow's start intent.
        startActivity(ImagesSlideShowActivity.getStartIntent(this, pos, mediaList))
        analytics.googleTracker().trackGAEvent("Review", "Image Clicked", "Image Clicked", 0L)
    }

    override fun onMediaVideoClicked(media: Review.Video) {
        try {
            // Opens the video through the vnd.youtube URI scheme, with providerId as the path. If
            // no installed app handles that scheme, startActivity throws ActivityNotFoundException
            // and a toast is shown instead. The analytics event below is logged in either case.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://${media.providerId}")))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                this,
                "Please install YouTube app to see this video",
                Toast.LENGTH_LONG
            )
                .show()
        }
        analytics.googleTracker().trackGAEvent("Review", "Video Clicked", "Video Clicked", 0L)
    }

    companion object
}
