/*
 * Loads a product's reviews page by page and publishes them to the UI as LiveData, along with an
 * average rating and per-star bars. Setting productId starts a fetch. Each fetchList call fetches
 * PAGE_SIZE reviews at offset lastLoadedIndex and appends them to the current list. Every response
 * also replaces the rating summary and bars. Thumbs up/down calls first update the shown item
 * locally, then send the vote through the repository. Paging state and LiveData values are written
 * from coroutines launched on the provider's main context, with only repository I/O moved to the
 * io context.
 */
package nz.co.garvatia.wow.screens.rating

import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel
import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drateza.coreui.network.NetworkState
import com.drateza.coreui.screens.review.ReviewListItem
import com.drateza.middleware.models.domain.Review
import com.drateza.middleware.models.response.containers.ReviewContainer
import com.drateza.middleware.networking.CoroutineContextProvider
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.repository.ReviewsRepository
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import timber.log.Timber

@HiltViewModel
class ReviewViewModel @Inject constructor(
    private val application: Application,
    internal val reviewsRepository: ReviewsRepository,
    private val configManager: ConfigManager,
    private val coroutineContextProvider: CoroutineContextProvider
) : ViewModel() {

    /**
     * The setter calls fetchList() without a reset, so loading continues from the current
     * lastLoadedIndex and list. Assigning null triggers nothing, because fetchList returns early.
     */
    var productId: String? = null
        set(value) {
            field = value
            fetchList()
        }

    private val _showWriteReviews = MutableLiveData<Boolean>()
    val showWriteReviews: LiveData<Boolean>
        get() = _showWriteReviews

    /**
     * Becomes false once a page returns fewer than PAGE_SIZE items; only a refreshFromStart fetch
     * sets it back to true.
     */
    private var hasMorePages: Boolean
    /**
     * Offset passed to the repository; it grows by each page's item count, so pages of 20 and then
     * 7 leave it at 27.
     */
    internal var lastLoadedIndex = 0
    /**
     * The page load in flight. It is used to drop overlapping fetches and is cancelled on refresh
     * and in onCleared.
     */
    private var pageLoadingJob: Job? = null

    private val _averageRatingsLiveData: MutableLiveData<AverageRatingsState> = MutableLiveData()
    val averageRatingsLiveData: LiveData<AverageRatingsState>
        get() = _averageRatingsLiveData

    private val _ratingBarsLiveData: MutableLiveData<List<RatingBar>> = MutableLiveData()
    val ratingBarsLiveData: LiveData<List<RatingBar>>
        get() = _ratingBarsLiveData

    private val _networkStateLiveData: MutableLiveData<NetworkState> = MutableLiveData()
    val networkStateLiveData: LiveData<NetworkState>
        get() = _networkStateLiveData

    private val _reviewListItemsLiveData: MutableLiveData<List<ReviewListItem>> = MutableLiveData()
    val reviewListItemsLiveData: LiveData<List<ReviewListItem>>
        get() = _reviewListItemsLiveData

    init {
        hasMorePages = true
        // Read from config once at construction and not re-read later.
        _showWriteReviews.value = configManager.isReviewsPostingEnabled()
    }

    override fun onCleared() {
        pageLoadingJob?.cancel()
        super.onCleared()
    }

    fun fetchList(refreshFromStart: Boolean = false) {
        val productId = productId ?: return
        // A refresh resets the offset, re-enables paging and clears the visible list before
        // starting a new load.
        if (refreshFromStart) {
            lastLoadedIndex = 0
            hasMorePages = true
            _reviewListItemsLiveData.value = emptyList()
            pageLoadingJob?.cancel()
        } else {
            // A non-refresh call made while a page is still loading is ignored, so repeated scroll
            // triggers cannot request the same offset twice.
            if (pageLoadingJob != null && pageLoadingJob!!.isActive) {
                return
            }
            // With nothing left to load, reporting LOADED clears any loading indicator without
            // sending a request.
            if (!hasMorePages) {
                _networkStateLiveData.value = NetworkState.LOADED
                return
            }
        }
        _networkStateLiveData.value = NetworkState.LOADING
        pageLoadingJob = viewModelScope.launch(coroutineContextProvider.main) {
            try {
                // Only the repository call leaves the main context; the LiveData value setters
                // below must run on the main thread.
                val reviewContainer = withContext(coroutineContextProvider.io) {
                    reviewsRepository.fetchReviews(productId, lastLoadedIndex, PAGE_SIZE)
                }
                showAverageRatings(reviewContainer)
                showRatingBars(reviewContainer)
                val latestReviews = reviewContainer.reviewList?.map { convertToReviewListItem(it) }
                    ?: listOf()
                // A null reviewList counts as an empty page, so it also ends paging.
                lastLoadedIndex += latestReviews.size
                // A page shorter than the page size means there is nothing more to load.
                if (latestReviews.size < PAGE_SIZE) {
                    hasMorePages = false
                }
                // Appending to a copy instead of the current list gives observers a new list
                // instance.
                val existingItems = _reviewListItemsLiveData.value ?: listOf()
                val updatedItems = ArrayList(existingItems)
                updatedItems.addAll(latestReviews)
                _networkStateLiveData.value = NetworkState.LOADED
                _reviewListItemsLiveData.value = updatedItems
            } catch (e: Exception) {
                // On failure, lastLoadedIndex and the list stay unchanged, so the next fetchList
                // retries the same offset.
                _networkStateLiveData.value = NetworkState.error(e)
            }
        }
    }

    fun submitThumbsUp(reviewId: Int) {
        viewModelScope.launch(coroutineContextProvider.main) {
            var currentCount = 0
            val currentReviewListItem = reviewListItemsLiveData.value?.find { it.reviewId == reviewId }
            if (currentReviewListItem != null) {
                // Each review takes one vote: if either flag is already set, nothing is changed or
                // sent.
                if (currentReviewListItem.hasVotedThumbsDown || currentReviewListItem.hasVotedThumbsUp) {
                    return@launch
                }
                val fakeVotedReviewListItem =
                    currentReviewListItem.copy(
                        hasVotedThumbsUp = true,
                        thumbsUpCount = currentReviewListItem.thumbsUpCount + 1
                    )
                updateListWithFakeVote(currentReviewListItem, fakeVotedReviewListItem)
                // This is the count from before the local +1. It stays 0 when the review is not in
                // the list, and the request is still sent.
                currentCount = currentReviewListItem.thumbsUpCount
            }
            try {
                withContext(coroutineContextProvider.io) {
                    reviewsRepository.thumbsUp(reviewId, currentCount)
                }
                Timber.d("Completed voting up $reviewId")
            } catch (e: Exception) {
                Timber.e(e, "Error voting thumbs up for $reviewId")
            }
        }
    }

    /**
     * Mirrors submitThumbsUp, using the thumbs-down flag and count.
     */
    fun submitThumbsDown(reviewId: Int) {
        viewModelScope.launch(coroutineContextProvider.main) {
            var currentCount = 0
            val currentReviewListItem = reviewListItemsLiveData.value?.find { it.reviewId == reviewId }
            if (currentReviewListItem != null) {
                if (currentReviewListItem.hasVotedThumbsDown || currentReviewListItem.hasVotedThumbsUp) {
                    return@launch
                }
                val fakeVotedReviewListItem =
                    currentReviewListItem.copy(
                        hasVotedThumbsDown = true,
                        thumbsDownCount = currentReviewListItem.thumbsDownCount + 1
                    )
                updateListWithFakeVote(currentReviewListItem, fakeVotedReviewListItem)
                currentCount = currentReviewListItem.thumbsDownCount
            }
            try {
                withContext(coroutineContextProvider.io) {
                    reviewsRepository.thumbsDown(reviewId, currentCount)
                }
                Timber.d("Completed voting down $reviewId")
            } catch (e: Exception) {
                Timber.e(e, "Error voting thumbs down for $reviewId")
            }
        }
    }

    /**
     * Finds the original item by equality with indexOf. The !! relies on the callers having just
     * found that item in this list. If the item is no longer present, nothing is published.
     */
    private fun updateListWithFakeVote(
        originalReviewListItem: ReviewListItem, fakeVotedReviewListItem: ReviewListItem
    ) {
        val reviewListItems = ArrayList(reviewListItemsLiveData.value!!)
        val updateIndex = reviewListItems.indexOf(originalReviewListItem)
        if (updateIndex > -1) {
            reviewListItems[updateIndex] = fakeVotedReviewListItem
            _reviewListItemsLiveData.value = reviewListItems
        }
    }

    private fun showAverageRatings(reviewContainer: ReviewContainer) {
        // Rounds to one decimal using US symbols, so the result always parses back with toFloat.
        // For example, 4.36 becomes "4.4" and then 4.4f. A missing rating gives 0, and any failure
        // also gives 0.
        val avgSoFar: Float = try {
            val averageRating =
                DecimalFormat("#.#", DecimalFormatSymbols(Locale.US)).format(reviewContainer.rating?.averageRating?.toFloat() ?: 0)
            averageRating.toFloat()
        } catch (e: Exception) {
            0.toFloat()
        }
        val totalRatings = getTotalRatings(reviewContainer)
        _averageRatingsLiveData.value = AverageRatingsState(avgSoFar, totalRatings)
    }

    /**
     * Builds bars for 5 down to 1 stars, looking each up in ratingBreakdown by its star number as
     * a string. With breakdown {"5": 3, "1": 1}, every bar has totalStar 4, and bars 4 to 2 keep
     * RatingBar's default starCount.
     */
    private fun showRatingBars(reviewContainer: ReviewContainer) {
        val totalRatings = getTotalRatings(reviewContainer)
        val starBarList = mutableListOf<RatingBar>()
        for (i in 5 downTo 1) {
            val ratingBar = RatingBar()
            ratingBar.starNumber = i
            ratingBar.totalStar = totalRatings
            val count = reviewContainer.rating?.ratingBreakdown?.get(i.toString())
            if (count != null) {
                ratingBar.starCount = count.toInt()
            }
            starBarList.add(ratingBar)
        }
        _ratingBarsLiveData.value = starBarList
    }

    private fun convertToReviewListItem(review: Review): ReviewListItem {
        // Local votes supply the voted flags and the voteCount saved with the vote, which is used
        // below to adjust the API totals.
        val localVote = reviewsRepository.getLocalVotes()[review.id]
        val alreadyVoteUp = localVote != null && localVote.isThumbsUp
        val alreadyVoteDown = localVote != null && localVote.isThumbsDown
        val apiVoteCount = localVote?.voteCount ?: 0
        // Display name is the nickname if present, else "first last" when both names exist, else
        // the first name or "". For vote totals: with a saved voteCount of 5 and API upVotes of 5,
        // the item shows 6; with API upVotes of 6, it shows 6 unchanged.
        return ReviewListItem(review.id,
            review.rating.toFloat(),
            review.user?.nickName
                ?: if (review.user?.firstName != null && review.user.lastName != null) {
                    StringBuilder().append(review.user.firstName).append(" ").append(review.user.lastName).toString()
                } else {
                    review.user?.firstName ?: ""
                },
            try {
                // A missing date becomes "", whose parse failure is caught here and shown as an
                // empty date.
                formatReviewTimestamp(application, review.reviewedDate ?: "")
            } catch (e: Exception) {
                Timber.e(e, "Failed to parse review date for display: ${review.reviewedDate}")
                ""
            },
            review.title ?: "",
            review.text ?: "",
            review.media?.photo.orEmpty() + review.media?.video.orEmpty(),
            alreadyVoteUp,
            alreadyVoteDown,
            // Count a local vote the API totals don't include yet
            if (alreadyVoteUp && review.upVotes <= apiVoteCount) review.upVotes + 1 else review.upVotes,
            if (alreadyVoteDown && review.downVotes <= apiVoteCount) review.downVotes + 1 else review.downVotes,
            review.responses?.map {
                // Response dates get the same catch, so one unparseable date blanks only that
                // field.
                ReviewResponseItem(
                    try {
                        formatReviewTimestamp(application, it.dateCreated ?: "")
                    } catch (e: Exception) {
                        Timber.e(e, "Failed to parse response date for display: ${it.dateCreated}")
                        ""
                    },
                    it.text ?: ""
                )
            } ?: listOf())
    }

    /**
     * Sums every breakdown count; a null rating or breakdown gives 0.
     */
    private fun getTotalRatings(reviewContainer: ReviewContainer): Int {
        var totalRatings = 0
        reviewContainer.rating?.ratingBreakdown?.forEach {
            totalRatings += it.value.toInt()
        }
        return totalRatings
    }

    companion object {
        private const val PAGE_SIZE = 20

        /**
         * Requires an ISO date-time with an offset and throws otherwise; callers catch this. The
         * output uses the date format Android returns for the given context.
         */
        private fun formatReviewTimestamp(context: Context, iso8601Date: String): String {
            val zonedDateTime = ZonedDateTime.parse(iso8601Date, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
            val fmt = android.text.format.DateFormat.getDateFormat(context)
            return fmt.format(DateTimeUtils.toDate(zonedDateTime.toInstant()))
        }
    }
}
