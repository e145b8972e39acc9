/*
 * Runs the screen where a user writes a product review: a star rating, a title, the review text,
 * optional images and a terms checkbox, plus email and nickname when the user is not logged in.
 * Each view pushes its edits into AddReviewViewModel, which holds the form state and publishes
 * per-field validation, network state and the image list as LiveData. The observers in onCreate
 * show or clear errors, scroll to an invalid field at most once per second, and close the screen
 * once the network state reaches LOADED. Images come from the camera, through a FileProvider URI
 * stored before launch, or from the gallery picker, and the view model's list is fed back into
 * AddImageAdapter.
 */
package nz.co.garvatia.wow.screens.rating

import nz.co.garvatia.wow.shared.WHBaseActivity
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.RatingBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import com.drateza.coreui.network.NetworkState
import com.drateza.middleware.utils.getErrorData
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.WarehouseApp
import nz.co.garvatia.wow.extensions.afterTextChanged
import nz.co.garvatia.wow.extensions.animateShake
import nz.co.garvatia.wow.extensions.errorMessage
import nz.co.garvatia.wow.extensions.requestOnScreen
import nz.co.garvatia.wow.screens.picker.ImageOptionDialogFragment
import nz.co.garvatia.wow.screens.picker.ImagePickerUtils
import nz.co.garvatia.wow.screens.webviews.HtmlContentActivity
import nz.co.garvatia.wow.shared.WHSnackbar
import timber.log.Timber

/**
 * Implements both picker callbacks: AddImageAdapter asks for the picker dialog or the removal of
 * an image, and ImageOptionDialogFragment reports whether camera or gallery was chosen.
 */
@AndroidEntryPoint(WHBaseActivity::class)
class AddReviewActivity : Hilt_AddReviewActivity(),
    ImageOptionDialogFragment.ImageOptionCallback, AddImageAdapter.AddImageCallback {

    /**
     * Its productId is assigned in onCreate before any observer is registered or a submit can
     * happen.
     */
    private val addReviewViewModel by viewModels<AddReviewViewModel>()

    private lateinit var ratingBar: RatingBar
    private lateinit var titleText: TextInputEditText
    private lateinit var titleTextLayout: TextInputLayout
    private lateinit var reviewText: TextInputEditText
    private lateinit var reviewTextLayout: TextInputLayout
    /**
     * Built when the activity object is constructed, before any view exists, with this activity as
     * its callback; it is attached to the RecyclerView in wireControl.
     */
    private val addImageAdapter = AddImageAdapter(this)
    private lateinit var imageRecyclerView: RecyclerView
    private lateinit var emailTextLayout: TextInputLayout
    private lateinit var nicknameTextLayout: TextInputLayout
    private lateinit var checkboxTermsAndConditions: MaterialCheckBox
    private lateinit var textTermsAndConditionsError: TextView
    private lateinit var reviewCharacterCount: TextView
    /**
     * Stays 0 until wireControl resolves it from resources; it tints the character count.
     */
    @ColorInt
    private var colorRed: Int = 0
    /**
     * Nullable and accessed through ?.let, so a layout without this view simply shows no rating
     * message.
     */
    private var ratingValidationMessage: View? = null

    override val analyticsName: String
        get() = "Write Review"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_review)

        // Saved state is checked first, then the starting intent; onSaveInstanceState writes the
        // same key so a recreated activity finds the id.
        val pId = savedInstanceState?.getString("PRODUCT_ID") ?: intent.getStringExtra("PRODUCT_ID")

        // With no id the activity closes before wireControl runs, so no listener or observer is
        // ever registered.
        if (pId == null) {
            Timber.e("Product id is null")
            finish()
            return
        }

        addReviewViewModel.productId = pId

        wireControl()

        setupActionBar()

        initUI()

        // A null value is ignored; false shows the rating message and scrolls to the bar, true
        // hides the message.
        addReviewViewModel.starsIsValidLiveData.observe(this) { isValid ->
            isValid?.let {
                if (!it) {
                    ratingValidationMessage?.let {
                        it.show()
                    }
                    scrollTo(ratingBar)
                } else {
                    ratingValidationMessage?.let {
                        it.hide()
                    }
                }
            }
        }
        // The layout receives every value, null included, but a scroll happens only when an error
        // resource is present.
        addReviewViewModel.titleTextErrorLiveData.observe(this) { textErrorRes ->
            titleTextLayout.errorMessage(textErrorRes)
            textErrorRes?.let {
                scrollTo(titleText)
            }
        }
        addReviewViewModel.reviewTextErrorLiveData.observe(this) { textErrorRes ->
            reviewTextLayout.errorMessage(textErrorRes)
            textErrorRes?.let {
                scrollTo(reviewText)
            }
        }
        // The pair's first value is the visible text; when its second value is true, a span over
        // the whole text paints it in colorRed.
        addReviewViewModel.reviewTextCountLiveData.observe(this) { reviewCharCount ->
            reviewCharCount?.let {
                val strBuilder = SpannableStringBuilder()
                strBuilder.append(it.first)
                if (it.second) {
                    strBuilder.setSpan(ForegroundColorSpan(colorRed), 0, strBuilder.length, 0)
                }
                reviewCharacterCount.text = strBuilder
            }
        }
        addReviewViewModel.emailErrorLiveData.observe(this) { textErrorRes ->
            emailTextLayout.errorMessage(textErrorRes)
            textErrorRes?.let {
                // editText may be null; scrollTo ignores null views.
                scrollTo(emailTextLayout.editText)
            }
        }
        addReviewViewModel.nicknameErrorLiveData.observe(this) { textErrorRes ->
            nicknameTextLayout.errorMessage(textErrorRes)
            textErrorRes?.let {
                scrollTo(nicknameTextLayout)
            }
        }
        addReviewViewModel.tsAndCsIsValidLiveData.observe(this) { isChecked ->
            isChecked?.let {
                if (!it) {
                    checkboxTermsAndConditions.animateShake()
                    textTermsAndConditionsError.show()
                    scrollTo(textTermsAndConditionsError)
                } else {
                    textTermsAndConditionsError.hide()
                }
            }
        }
        // Any state other than LOADING or LOADED counts as a failure, and the throwable's error
        // data goes to the snackbar.
        addReviewViewModel.networkStateLiveData.observe(this) { networkState ->
            networkState?.let {
                if (it == NetworkState.LOADING) {
                    showWaiting()
                } else if (it == NetworkState.LOADED) {
                    successFullySubmitted()
                } else {
                    showSnackBarError(it.throwable?.getErrorData())
                }
            }
        }
        addReviewViewModel.imageUploadsLiveData.observe(this) {
            it?.let {
                addImageAdapter.submitList(it)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        addReviewViewModel.productId?.let {
            outState.putString("PRODUCT_ID", it)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Focus moves to a placeholder view on every resume, which also makes a focused email or
     * nickname field lose focus and push its value to the view model.
     */
    override fun onResume() {
        super.onResume()
        findViewById<View>(R.id.dummy_focus).requestFocus()
    }

    /**
     * Must run before initUI and before the observers, since it assigns the lateinit views they
     * touch.
     */
    private fun wireControl() {
        colorRed = ContextCompat.getColor(this, R.color.lick_red)
        ratingBar = findViewById(R.id.rating_bar)
        titleText = findViewById(R.id.title_text)
        titleTextLayout = findViewById(R.id.title_text_layout)
        reviewText = findViewById(R.id.review_text)
        reviewTextLayout = findViewById(R.id.review_text_layout)
        imageRecyclerView = findViewById(R.id.recycler_view)
        val addImageLinearLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        imageRecyclerView.layoutManager = addImageLinearLayoutManager
        // Spacing is computed for five thumbnails across the screen width.
        imageRecyclerView.addItemDecoration(AddImageItemDecorator(5))
        imageRecyclerView.adapter = addImageAdapter
        ratingValidationMessage = findViewById(R.id.rating_validation_message)
        reviewCharacterCount = findViewById(R.id.review_character_count)
        // Only user-made changes reach the view model; setting the rating from code does not.
        ratingBar.onRatingBarChangeListener =
            RatingBar.OnRatingBarChangeListener { _, rating, fromUser ->
                if (fromUser) {
                    addReviewViewModel.stars = rating
                }
            }
        // Both submit buttons run the same path.
        findViewById<Button>(R.id.btn_submit_bottom).setOnClickListener { submitReview() }
        findViewById<Button>(R.id.btn_submit).setOnClickListener { submitReview() }
        titleText.afterTextChanged {
            addReviewViewModel.setTitleText(it)
        }
        reviewText.afterTextChanged {
            addReviewViewModel.setReviewText(it)
        }
        emailTextLayout = findViewById(R.id.email_layout)
        // The email is sent only when the field loses focus; submitReview sends it again in case
        // the field is still focused.
        emailTextLayout.editText?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                addReviewViewModel.setEmail(emailTextLayout.editText?.text.toString())
            }
        }
        nicknameTextLayout = findViewById(R.id.nick_name_layout)
        nicknameTextLayout.editText?.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    addReviewViewModel.setNickname(nicknameTextLayout.editText?.text.toString())
                }
            }

        checkboxTermsAndConditions =
            findViewById(R.id.checkbox_agree_terms_and_conditions)
        textTermsAndConditionsError = findViewById(R.id.txt_agree_terms_and_conditions_error)

        val termsAndConditionsString = "terms & conditions"
        val termsAndConditionsClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Cancels the view's pending input events so tapping the link does not also toggle
                // the checkbox.
                widget.cancelPendingInputEvents()
                val tsAndCsUrl = configManager.contentIds?.bazaarVoiceTermsAndConditions
                // A null or blank URL from configuration makes the tap do nothing.
                if (!tsAndCsUrl.isNullOrBlank()) {
                    val intent = HtmlContentActivity.startingIntent(
                        this@AddReviewActivity,
                        tsAndCsUrl,
                        getString(R.string.tncs),
                    )
                    this@AddReviewActivity.startActivity(intent)
                    this@AddReviewActivity.overridePendingTransition(
                        R.anim.activity_enter_from_right,
                        R.anim.hold)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Keeps the link underlined on top of the default link styling.
                ds.isUnderlineText = true
            }
        }
        val termsAndConditionsSpanString = SpannableString(termsAndConditionsString)
        termsAndConditionsSpanString.setSpan(
            termsAndConditionsClickableSpan,
            0,
            termsAndConditionsSpanString.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val reviewGuidelinesString = "review guidelines"
        val reviewGuidelinesClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                widget.cancelPendingInputEvents()
                // Reads the review guidelines URL; a null or blank value makes the tap do nothing.
                val tsAndCsUrl = configManager.contentIds?.bazaarReviewGuidelines
                if (!tsAndCsUrl.isNullOrBlank()) {
                    val intent = HtmlContentActivity.startingIntent(
                        this@AddReviewActivity,
                        tsAndCsUrl,
                        getString(R.string.review_guidelines),
                    )
                    this@AddReviewActivity.startActivity(intent)
                    this@AddReviewActivity.overridePendingTransition(
                        R.anim.activity_enter_from_right,
                        R.anim.hold)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }
        }
        val reviewGuidelinesSpanString = SpannableString(reviewGuidelinesString)
        reviewGuidelinesSpanString.setSpan(
            reviewGuidelinesClickableSpan,
            0,
            reviewGuidelinesSpanString.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // expandTemplate replaces ^1 and ^2 with the spanned phrases and keeps their spans, giving
        // two separate tappable links inside one label.
        val tncTemplate = "I agree to the ^1 and the ^2"
        checkboxTermsAndConditions.text = TextUtils.expandTemplate(
            tncTemplate, termsAndConditionsSpanString, reviewGuidelinesSpanString
        )
        // Without LinkMovementMethod the ClickableSpans would never receive taps.
        checkboxTermsAndConditions.movementMethod = LinkMovementMethod.getInstance()
        // The view model stores the checkbox state; its validity comes back through
        // tsAndCsIsValidLiveData.
        checkboxTermsAndConditions.setOnCheckedChangeListener { _, isChecked ->
            addReviewViewModel.isTermsAndConditionsChecked = isChecked
        }
    }

    /**
     * Email and nickname are flushed first because their focus listeners fire only on focus loss,
     * so a field still being edited would otherwise be missing at validation.
     */
    private fun submitReview() {
        addReviewViewModel.setEmail(emailTextLayout.editText?.text.toString())
        addReviewViewModel.setNickname(nicknameTextLayout.editText?.text.toString())
        addReviewViewModel.submitReview()
    }

    /**
     * The email and nickname section is shown only to users who are not logged in.
     */
    private fun initUI() {
        val myDetailsContainer = findViewById<View>(R.id.my_details_container)
        if (appSession.isLoggedIn()) {
            myDetailsContainer.hide()
        } else {
            myDetailsContainer.show()
        }
    }

    private fun successFullySubmitted() {
        // Result code 1001 tells the caller the review was submitted.
        setResult(1001)
        finish()
    }

    /**
     * The request is posted so it runs after pending layout, and dropped when another scroll
     * happened within the last second.
     */
    private fun scrollTo(view: View?) {
        if (view != null && isScrollRequestValid()) {
            view.post { view.requestOnScreen() }
        }
    }

    private var lastScrollRequestTimestamp = 0L

    // Throttles scroll requests to at most one per second
    private fun isScrollRequestValid(): Boolean {
        val currentTime = System.currentTimeMillis()
        // Example: a request at 5000 ms is accepted and recorded, one at 5600 ms is rejected, and
        // one at 6001 ms is accepted; the first request is always accepted because the timestamp
        // starts at 0.
        return if (currentTime - lastScrollRequestTimestamp > 1000) {
            lastScrollRequestTimestamp = currentTime
            true
        } else {
            false
        }
    }

    /**
     * The camera writes into the URI saved in newCameraImageUri by openCamera; a cancelled capture
     * or a missing URI shows an error snackbar instead.
     */
    private val openTakePictureForResult = registerForActivityResult(ActivityResultContracts.TakePicture()) { isSuccess ->
        val uri = newCameraImageUri
        if (isSuccess && uri != null) {
            addReviewViewModel.addImages(uri)
        } else {
            rootContainer?.let {
                WHSnackbar.make(it, "Error while opening the image file. Please try again.", 0).show()
            }
        }
    }
    /**
     * Set in openCamera just before the camera launches and read by the result callback above.
     */
    private var newCameraImageUri: Uri? = null

    /**
     * Every selected URI is passed in one call; an empty selection passes none.
     */
    private val openMultipleContentsForResult = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uriList ->
        addReviewViewModel.addImages(*uriList.toTypedArray())
    }

    override fun onSelectCamera() {
        // The camera opens and the analytics event is sent only once the permission check lets the
        // block run.
        checkTakePhotoPermissions(
            precheckMessage = Html.fromHtml(getString(R.string.take_pic_pre_qualified_message)),
            deniedMessage = Html.fromHtml(getString(R.string.take_pic_denied_message)),
        ) {
            openCamera()
            analytics.googleTracker().trackGAEvent("Review", "Add Image", "Camera",0)
        }
    }

    override fun onSelectGallery() {
        checkPickPhotoPermission(
            precheckMessage = Html.fromHtml(getString(R.string.gallery_pre_qualified_message)),
            deniedMessage = Html.fromHtml(getString(R.string.gallery_denied_message)),
        ) {
            // The MIME filter limits the picker to images and allows several to be chosen.
            openMultipleContentsForResult.launch("image/*")
            analytics.googleTracker().trackGAEvent("Review", "Add Image", "Gallery",0)
        }
    }

    private fun openCamera() {
        // If no image file can be created, nothing is launched; the authority is the package name
        // plus ".provider", which must match the app's declared FileProvider.
        ImagePickerUtils.createImageFile(this)?.also { file ->
            FileProvider.getUriForFile(applicationContext, "${applicationContext.packageName}.provider", file)
                .also {
                    newCameraImageUri = it
                    openTakePictureForResult.launch(it)
                }
        }
    }

    override fun showImagePickerOption() {
        val fm = supportFragmentManager
        ImageOptionDialogFragment.newInstance(0).show(
            fm,
            ImageOptionDialogFragment::class.java.simpleName
        )
    }

    override fun removeImage(uri: Uri) {
        // Removal is handled by the view model; the adapter is updated through
        // imageUploadsLiveData.
        addReviewViewModel.removeImage(uri)
    }

    override fun getRootContainerId(): Int {
        return R.id.container
    }

    /**
     * itemSpace is the screen width minus both side paddings and all thumbnail widths, shared
     * among the gaps between columns; for example 1080 px width, 48 px padding, 180 px thumbnails
     * and 5 columns gives (1080 − 96 − 900) / 4 = 21 px.
     */
    class AddImageItemDecorator(columnCount: Int) : RecyclerView.ItemDecoration() {
        /**
         * With no app instance each value falls back to 0, which leaves itemSpace at or below 0,
         * so no offset is applied.
         */
        private val screenWidth = WarehouseApp.instance?.screenDimensions?.x ?: 0
        private val horizontalPadding = WarehouseApp.instance?.resources?.getDimensionPixelSize(R.dimen.horizontal_padding) ?: 0
        private val imageDimen = WarehouseApp.instance?.resources?.getDimensionPixelSize(R.dimen.add_review_pic_thumbnail_dimen) ?: 0
        private val itemSpace = (screenWidth - (horizontalPadding * 2) - (imageDimen * columnCount)) / (columnCount - 1)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // A zero or negative gap, when thumbnails overflow the screen, leaves offsets
            // unchanged.
            if (itemSpace > 0) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    // no left space for the very 1st item
                    outRect.left = 0
                } else {
                    outRect.left = itemSpace
                }
            }
        }
    }

}
