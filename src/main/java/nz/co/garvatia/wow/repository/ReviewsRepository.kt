/*
 * Wraps the middleware review endpoints and keeps a record on the device of the user's thumbs
 * votes in SharedPreferences. Fetching, photo upload and submission go straight to the API, and
 * submission first attaches a fraud blackbox. Each vote call hits the API, then saveLocalVote
 * reads the map through getLocalVotes, inserts the vote and writes the whole map back as JSON. The
 * parsed map is cached in the companion object, so every instance shares it until
 * clearLocalVotesCache drops it.
 */
package nz.co.garvatia.wow.repository

import android.app.Application
import android.content.SharedPreferences
import android.net.Uri
import com.iovation.mobile.android.FraudForceManager
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import com.drateza.middleware.models.request.SubmitReviewDto
import com.drateza.middleware.models.request.UserReview
import com.drateza.middleware.moshi.MoshiHelper
import com.drateza.middleware.services.MiddlewareApi
import javax.inject.Inject
import javax.inject.Singleton
import nz.co.garvatia.wow.models.LocalVoteModel
import nz.co.garvatia.wow.utils.Utils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import timber.log.Timber

@Singleton
class ReviewsRepository @Inject constructor(private val application: Application, private val middlewareApi: MiddlewareApi, private val preferences: SharedPreferences) {
    /**
     * Initialised on first use, which in this class is only submitReview, so the fraud SDK is set
     * up only when a review is sent.
     */
    private val fraudForceManager by lazy {
        FraudForceManager.getInstance().apply {
            initialize(application)
        }
    }
    suspend fun fetchReviews(productId: String, page: Int, pageSize: Int) = middlewareApi.fetchReviews(productId, page, pageSize)

    /**
     * The local vote is saved only after the API call returns, so if thumbsDown throws, nothing is
     * recorded locally; thumbsUp follows the same order.
     */
    suspend fun thumbsDown(reviewId: Int, position: Int) {
        middlewareApi.thumbsDown(reviewId)
        saveLocalVote(LocalVoteModel(reviewId, position, isThumbsDown = true))
    }

    suspend fun thumbsUp(reviewId: Int, position: Int) {
        middlewareApi.thumbsUp(reviewId)
        saveLocalVote(LocalVoteModel(reviewId, position, isThumbsUp = true))
    }

    suspend fun uploadImage(uri: Uri) = run {
        val image = Utils.getImage(uri, 1920, 1920)
        // Wraps the image bytes as a multipart form part named photo, which submitReviewPhoto then
        // uploads.
        val reviewPhotoPart = MultipartBody.Part.createFormData("photo", "temp_filename.jpg", image.toRequestBody("image/png".toMediaType()))
        middlewareApi.submitReviewPhoto(reviewPhotoPart)
    }

    suspend fun submitReview(productId: String, review: UserReview, anonymous: Boolean) {
        val blackbox = fraudForceManager.getBlackbox(application)
        middlewareApi.submitReview(SubmitReviewDto(productId, anonymous, "en_NZ", blackbox, review))
    }

    /**
     * Keys are boxed Int review ids, which is why javaObjectType is used: a generic Map cannot
     * hold primitive int keys.
     */
    private val voteModelMapAdapter: JsonAdapter<Map<Int, LocalVoteModel>> = MoshiHelper.moshi.adapter(Types.newParameterizedType(Map::class.java, Int::class.javaObjectType, LocalVoteModel::class.java))

    fun getLocalVotes(): HashMap<Int, LocalVoteModel> {
        if (cachedLocalVotes != null) {
            // Returns the cached map itself, not a copy, so a caller that mutates it, as
            // saveLocalVote does, changes the cache too.
            return cachedLocalVotes!!
        }
        val json = preferences.getString(PREF_LOCAL_REVIEW_VOTES, null)
        return if (!json.isNullOrEmpty()) {
            try {
                // Copying into a HashMap gives a mutable map that saveLocalVote can insert into.
                val newList = HashMap<Int, LocalVoteModel>(voteModelMapAdapter.fromJson(json))
                cachedLocalVotes = newList
                newList
            } catch (e: Exception) {
                // JSON that fails to parse is removed from preferences so later reads skip it; the
                // empty map returned here is not cached, so the next saved vote starts a fresh map
                // that overwrites the stored value.
                preferences.edit().remove(PREF_LOCAL_REVIEW_VOTES).apply()
                return HashMap()
            }
        } else {
            // Missing or empty stored JSON yields a new empty map that is not cached.
            HashMap()
        }
    }

    fun clearLocalVotesCache() {
        // Only the in-memory copy is dropped; the stored JSON stays, so the next getLocalVotes
        // rebuilds the map from preferences.
        cachedLocalVotes = null
    }

    private fun saveLocalVote(model: LocalVoteModel) {
        val list = getLocalVotes()
        // Keying by review id means a later vote on the same review replaces the earlier one, so
        // each review keeps at most one local vote.
        list[model.reviewId] = model
        try {
            val json = voteModelMapAdapter.toJson(list)
            preferences.edit().putString(PREF_LOCAL_REVIEW_VOTES, json).apply()
            // The cache is updated only after the write is queued; if serialising fails, nothing
            // is written to preferences.
            cachedLocalVotes = list
        } catch (e: Exception) {
            Timber.e("Failed to update map of local review votes.")
        }
    }

    companion object {
        private const val PREF_LOCAL_REVIEW_VOTES = "PREF_LOCAL_REVIEW_VOTES"
        /**
         * Lives in the companion object, so the cache outlives any single repository instance and
         * is shared across the process.
         */
        private var cachedLocalVotes: HashMap<Int, LocalVoteModel>? = null
    }
}
