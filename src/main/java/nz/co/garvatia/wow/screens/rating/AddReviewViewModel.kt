/*
 * Backs a product review form: it holds the form's trimmed field values, checks each one as it
 * changes, and publishes per-field errors and states through LiveData for the screen to observe.
 * Up to five images upload in their own coroutines, each tracked by URI in two maps, and the image
 * list is republished after every change. submitReview runs every check again, builds the reviewer
 * from the session when logged in or from the form otherwise, and sends the review with its
 * uploaded photos. productId must be set before submitting.
 */
package nz.co.garvatia.wow.screens.rating

import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drateza.coreui.network.NetworkState
import com.drateza.coreui.utils.ResourceProvider
import com.drateza.middleware.models.request.Photo
import com.drateza.middleware.models.request.ReviewMedia
import com.drateza.middleware.models.request.ReviewUser
import com.drateza.middleware.models.request.UserReview
import com.drateza.middleware.networking.CoroutineContextProvider
import com.drateza.middleware.session.AppSession
import com.synovo.common.utils.regex.REGEX_rfc2822
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.managers.LoginManager
import nz.co.garvatia.wow.repository.ReviewsRepository
import com.drateza.coreui.viewmodel.SingleLiveEvent
import nz.co.garvatia.wow.utils.Validations
import timber.log.Timber

@HiltViewModel
class AddReviewViewModel @Inject constructor(
    private val reviewsRepository: ReviewsRepository,
    private val appSession: AppSession,
    private val loginManager: LoginManager,
    private val coroutineContextProvider: CoroutineContextProvider,
    private val resourceProvider: ResourceProvider
) : ViewModel() {

    companion object {
        /**
         * Caps the number of entries in imageUploads and sets the fixed length of the list
         * published to the screen.
         */
        private const val MAX_IMAGE_COUNT = 5
        /**
         * Minimum and maximum review lengths are counted in characters after trimming.
         */
        private const val MIN_REVIEW_TEXT = 20
        private const val MAX_REVIEW_TEXT = 5000
        private const val MAX_EMAIL = 80
        private const val MAX_NICKNAME = 40
    }

    /**
     * If this is still null when submitReview passes validation, the submit returns without
     * sending anything and without changing the network state.
     */
    var productId: String? = null

    /**
     * Every assignment re-runs the star check, so the screen gets a validity event even when the
     * same value is set again.
     */
    var stars: Float = 0.toFloat()
        set(value) {
            // Fractional ratings are kept here; submitReview truncates with toInt, so 3.5 stars is
            // sent as 3.
            field = value
            validateStars(value)
        }

    // Text fields are write-only from outside; values are trimmed of leading/trailing control and space chars
    private var titleText: String? = null

    fun setTitleText(value: String?) {
        titleText = value?.trim { it <= ' ' }
        validateTitleText(titleText)
    }

    private var reviewText: String? = null

    fun setReviewText(value: String?) {
        reviewText = value?.trim { it <= ' ' }
        showTextCount(reviewText)
        validateReviewText(reviewText)
    }

    private var email: String? = null

    fun setEmail(value: String?) {
        email = value?.trim { it <= ' ' }
        validateEmail(email)
    }

    private var nickname: String? = null

    fun setNickname(value: String?) {
        nickname = value?.trim { it <= ' ' }
        validateNickname(nickname)
    }

    private val _starsIsValidLiveData = SingleLiveEvent<Boolean?>()
    /**
     * Backed by a SingleLiveEvent, like the terms-and-conditions state.
     */
    val starsIsValidLiveData = _starsIsValidLiveData as LiveData<Boolean?>

    private val _titleTextErrorLiveData = MutableLiveData<String?>()
    val titleTextErrorLiveData = _titleTextErrorLiveData as LiveData<String?>

    private val _reviewTextErrorLiveData = MutableLiveData<String?>()
    val reviewTextErrorLiveData = _reviewTextErrorLiveData as LiveData<String?>

    /**
     * Carries the counter label and whether it should show as an error, as produced by
     * showTextCount.
     */
    private val _reviewTextCountLiveData = MutableLiveData<Pair<String, Boolean>>()
    val reviewTextCountLiveData = _reviewTextCountLiveData as LiveData<Pair<String, Boolean>>

    private val _emailErrorLiveData = MutableLiveData<String?>()
    val emailErrorLiveData = _emailErrorLiveData as LiveData<String?>

    private val _nicknameErrorLiveData = MutableLiveData<String?>()
    val nicknameErrorLiveData = _nicknameErrorLiveData as LiveData<String?>

    private val _tsAndCsIsValidLiveData = SingleLiveEvent<Boolean>()
    val tsAndCsIsValidLiveData = _tsAndCsIsValidLiveData as LiveData<Boolean>
    /**
     * Set directly by the screen; it is only checked when submitReview runs, and its value is also
     * passed to the repository.
     */
    var isTermsAndConditionsChecked = false

    private val _networkStateLiveData = MutableLiveData<NetworkState>()
    val networkStateLiveData = _networkStateLiveData as LiveData<NetworkState>

    private val _imageUploadsLiveData = MutableLiveData<List<ImageUpload>>()
    val imageUploadsLiveData = _imageUploadsLiveData as LiveData<List<ImageUpload>>

    /**
     * Holds at most one running upload per URI, so a URI added again cancels its earlier upload.
     */
    private val imageUploadJobs = HashMap<Uri, Job>()
    /**
     * A LinkedHashMap keeps images in the order they were added, and the published list follows
     * that order.
     */
    private val imageUploads = LinkedHashMap<Uri, ImageUpload>()

    init {
        // Publishes five EMPTY slots at the start so the screen has something to draw before any
        // image is picked.
        refreshImagesLiveData()
    }

    override fun onCleared() {
        for (job in imageUploadJobs.values) {
            job.cancel()
        }
        super.onCleared()
    }

    /**
     * The free slot count is worked out once. For example, with 3 entries and 4 URIs picked, only
     * the first 2 are added.
     */
    fun addImages(vararg imageUris: Uri) {
        val maxToAdd = MAX_IMAGE_COUNT - imageUploads.size
        for (imageUri in imageUris.take(maxToAdd)) {
            addImage(imageUri)
        }
    }

    private fun addImage(imageUri: Uri) {
        // Adding a URI that is already present cancels its running upload and replaces its entry,
        // so the count of entries stays the same.
        imageUploadJobs[imageUri]?.cancel()
        imageUploadJobs[imageUri] = viewModelScope.launch(coroutineContextProvider.main) {

            // The entry is marked UPLOADING on the main context and published before the IO call
            // starts, so the slot shows progress right away.
            imageUploads[imageUri] = ImageUpload(uri = imageUri, status = ImageUpload.Status.UPLOADING)
            refreshImagesLiveData()

            try {
                withContext(coroutineContextProvider.io) {
                    val uploadResponse = reviewsRepository.uploadImage(imageUri)
                    val photo = uploadResponse.photo
                    if (photo != null) {
                        imageUploads[imageUri] = ImageUpload(
                            uri = imageUri,
                            uploadedPhoto = photo,
                            status = ImageUpload.Status.UPLOADED
                        )
                    }
                }
            } catch (e: Exception) {
                Timber.e(e, "Failed to upload image $imageUri")
                // A failed upload drops the entry entirely, which frees its slot for another pick.
                imageUploads.remove(imageUri)
            }

            refreshImagesLiveData()
        }
    }

    /**
     * Cancels any running upload and clears the URI from both maps before republishing, so no
     * entry for it remains.
     */
    fun removeImage(imageUri: Uri) {
        imageUploadJobs[imageUri]?.cancel()
        imageUploadJobs.remove(imageUri)
        imageUploads.remove(imageUri)

        refreshImagesLiveData()
    }

    /**
     * Always builds a new list rather than exposing the map's values, so observers get a separate
     * snapshot.
     */
    private fun refreshImagesLiveData() {

        val imageUploadsList = ArrayList<ImageUpload>().apply {
            addAll(imageUploads.values)
        }

        // Pad the list with empty slots up to the maximum image count
        if (imageUploadsList.size < MAX_IMAGE_COUNT) {
            // For example, 2 entries give 3 EMPTY slots, for a list of 5.
            for (i in 1..MAX_IMAGE_COUNT - imageUploadsList.size) {
                imageUploadsList.add(
                    ImageUpload(
                        status = ImageUpload.Status.EMPTY
                    )
                )
            }
        }

        _imageUploadsLiveData.value = imageUploadsList
    }

    fun submitReview() {
        val isStarsValid = validateStars(stars)
        val isTitleTextValid = validateTitleText(titleText)
        val isReviewTextValid = validateReviewText(reviewText)
        val isEmailValid = validateEmail(email)
        val isNicknameValid = validateNickname(nickname)
        val isTsAndCsValid = validateIsTsAndCsAgreed()
        // The non-short-circuit and is used so every validator runs and every field shows its
        // error at once, not only the first failing one.
        if (isStarsValid and
            isTitleTextValid and
            isReviewTextValid and
            isEmailValid and
            isNicknameValid and
            isTsAndCsValid
        ) {
            val productId = productId ?: return
            // A logged-in reviewer is identified by the session user name and the login manager's
            // first name. The form's email and nickname are used only for guests, which matches
            // their validators skipping guest checks when logged in.
            val reviewerEmail = (if (appSession.isLoggedIn()) appSession.userName else email) ?: return
            val reviewerName = (if (appSession.isLoggedIn()) loginManager.firstName else nickname) ?: return
            val titleText = titleText ?: return
            val reviewText = reviewText ?: return

            // Set before the coroutine starts, so the loading state is visible as soon as
            // submitReview returns.
            _networkStateLiveData.value = NetworkState.LOADING

            viewModelScope.launch(coroutineContextProvider.main) {

                try {
                    withContext(coroutineContextProvider.io) {

                        val reviewUser = ReviewUser(reviewerName, reviewerEmail)

                        // Only images that finished uploading and carry a photo are sent, each as
                        // its thumbnail URL. Entries still uploading are left out.
                        val reviewMedia = ReviewMedia(
                            imageUploads.values
                                .filter { it.status == ImageUpload.Status.UPLOADED }
                                .mapNotNull {
                                    val uploadedPhoto = it.uploadedPhoto
                                    if (uploadedPhoto != null) {
                                        Photo(url = uploadedPhoto.thumbnailUrl)
                                    } else {
                                        null
                                    }
                                }
                        )

                        val userReview = UserReview(
                            titleText,
                            reviewText,
                            stars.toInt(),
                            reviewUser,
                            reviewMedia
                        )

                        reviewsRepository.submitReview(productId, userReview, isTermsAndConditionsChecked)
                    }
                    // Reached only after the repository call returns without throwing. Any
                    // exception becomes an error state instead.
                    _networkStateLiveData.value = NetworkState.LOADED
                } catch (e: Exception) {
                    _networkStateLiveData.value = NetworkState.error(e)
                    Timber.e(e, "Error while posting review")
                }
            }
        }
    }

    private fun validateStars(rating: Float): Boolean {
        // The default of 0 fails this check, so a rating must be picked before submitting.
        val isValid = rating > 0
        _starsIsValidLiveData.value = isValid
        return isValid
    }

    private fun validateTitleText(titleText: String?): Boolean {
        return if (titleText.isNullOrBlank()) {
            _titleTextErrorLiveData.value = resourceProvider.getString(R.string.please_enter_title)
            false
        } else {
            _titleTextErrorLiveData.value = null
            true
        }
    }

    /**
     * The checks run in order: blank, then too short, then too long. A 19-character text gets the
     * minimum-length message, and only the first failing rule is shown.
     */
    private fun validateReviewText(reviewText: String?): Boolean {
        if (reviewText.isNullOrBlank()) {
            _reviewTextErrorLiveData.value = resourceProvider.getString(R.string.please_enter_review)
            return false
        } else if (reviewText.length < MIN_REVIEW_TEXT) {
            _reviewTextErrorLiveData.value = resourceProvider.getString(R.string.should_be_at_least_limit_template, MIN_REVIEW_TEXT)
            return false
        } else if (reviewText.length > MAX_REVIEW_TEXT) {
            _reviewTextErrorLiveData.value = resourceProvider.getString(R.string.should_be_less_than_limit_template, MAX_REVIEW_TEXT)
            return false
        } else {
            _reviewTextErrorLiveData.value = null
            return true
        }
    }

    /**
     * Shows the minimum as the target until the maximum is reached. Some examples: 15 chars gives
     * "15/20 min" with an error, 4999 gives "4999/20 min" with no error, 5000 gives "5000/5000
     * max" with no error, and 5001 gives "5001/5000 max" with an error.
     */
    private fun showTextCount(reviewText: String?) {
        val reviewTextLength = reviewText?.length ?: 0
        val isError: Boolean
        val text = StringBuilder().apply {
            append(reviewTextLength.toString())
            append("/")
            if (reviewTextLength < MAX_REVIEW_TEXT) {
                append(MIN_REVIEW_TEXT)
                append(" min")
                isError = reviewTextLength < MIN_REVIEW_TEXT
            } else {
                append(MAX_REVIEW_TEXT)
                append(" max")
                isError = reviewTextLength > MAX_REVIEW_TEXT
            }
        }.toString()

        _reviewTextCountLiveData.value = text to isError
    }

    private fun validateEmail(email: String?): Boolean {
        // When logged in this returns true without touching the error LiveData, so any earlier
        // error message stays as it was.
        return if (appSession.isLoggedIn()) {
            true
        } else {
            when {
                email.isNullOrBlank() -> {
                    _emailErrorLiveData.value = resourceProvider.getString(R.string.please_enter_email)
                    false
                }
                email.length > MAX_EMAIL -> {
                    _emailErrorLiveData.value = resourceProvider.getString(R.string.should_be_less_than_limit_template, MAX_EMAIL)
                    false
                }
                // The address is lowercased with the default locale before it is matched against
                // the imported pattern. The length check above runs first, so an over-long address
                // gets the length message rather than the format one.
                !REGEX_rfc2822.matcher(email.lowercase(Locale.getDefault())).matches() -> {
                    _emailErrorLiveData.value = resourceProvider.getString(R.string.invalid_email_format)
                    false
                }
                else -> {
                    _emailErrorLiveData.value = null
                    true
                }
            }
        }
    }

    private fun validateNickname(nickname: String?): Boolean {
        return if (appSession.isLoggedIn()) {
            true
        } else {
            when {
                nickname.isNullOrBlank() -> {
                    _nicknameErrorLiveData.value = resourceProvider.getString(R.string.please_enter_nickname)
                    false
                }
                nickname.length > MAX_NICKNAME -> {
                    _nicknameErrorLiveData.value = resourceProvider.getString(R.string.should_be_less_than_limit_template, MAX_NICKNAME)
                    false
                }
                // The pattern and its error message both come from Validations.NAME, so they stay
                // paired when either one changes.
                !Validations.NAME.regex.toRegex().matches(nickname) -> {
                    _nicknameErrorLiveData.value = resourceProvider.getString(Validations.NAME.errorMessageResId)
                    false
                }
                else -> {
                    _nicknameErrorLiveData.value = null
                    true
                }
            }
        }
    }

    /**
     * Publishes the checkbox state as an event, so the screen can flag the box when submitting
     * without agreement.
     */
    private fun validateIsTsAndCsAgreed(): Boolean {
        _tsAndCsIsValidLiveData.value = isTermsAndConditionsChecked
        return isTermsAndConditionsChecked
    }
}
