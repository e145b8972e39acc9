/*
 * Shows a prompt asking the user to sign in or register. A promotional image is loaded when the
 * view model supplies a URL, and a static benefits group is shown otherwise. Setup in onCreate
 * follows a fixed order: read the sign-up trigger from the intent, inflate the layout, ask the
 * view model for the image, bind the views, observe the image LiveData, then listen on the event
 * bus. The button handlers pass the trigger on to the sign-in or registration flow. "Do not ask me
 * again" stores a flag through the view model and closes the screen. A LoggedInEvent from anywhere
 * closes it with RESULT_OK.
 */
package nz.co.garvatia.wow.screens

import nz.co.garvatia.wow.shared.AbstractBaseActivity
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.drateza.coreui.bus.RxEventBus
import com.drateza.coreui.bus.RxEvents
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.infrastructure.analytics.CustomParam
import nz.co.garvatia.wow.infrastructure.analytics.SignUpEventTriggerParamValue

@AndroidEntryPoint(AbstractBaseActivity::class)
class SignInPromptActivity : Hilt_SignInPromptActivity() {

    private val mViewModel: SignInPromptViewModel by viewModels()
    private lateinit var mBtnSignIn: Button
    private lateinit var mBtnRegister: Button
    private lateinit var mTvDoNotAskMe: TextView
    lateinit var mIvContentImage: ImageView
    lateinit var mLoginBenefits: View
    lateinit var mProgressBar: ProgressBar
    /**
     * Assigned only when the intent carries the SIGNUP_TRIGGER extra, and read by both button
     * click handlers.
     */
    private lateinit var mSignUpEventTrigger: SignUpEventTriggerParamValue

    /**
     * Uses the same string resource as the action passed in fireLogEvent, so the screen name and
     * event action match.
     */
    override val analyticsName: String
        get() = getString(R.string.sign_in_prompt_event_screen_name_and_action)

    override fun finish() {
        super.finish()
        // Runs after super.finish for every exit path (close menu, dismiss, login event), so each
        // one slides the screen out to the bottom.
        overridePendingTransition(0, R.anim.activity_exit_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.apply {

            getSerializableExtra(CustomParam.SIGNUP_TRIGGER.label)?.let {
                mSignUpEventTrigger = it as SignUpEventTriggerParamValue
            }
        }
        setContentView(R.layout.activity_sign_in_prompt)

        // The request is issued before observing. LiveData hands its latest value to a new
        // observer, so a result that arrives early is not lost.
        mViewModel.getContentImage()
        initViews()
        subscribeUI()
        subscribeToEventBus()
    }

    private fun initViews() {
        mProgressBar = findViewById(R.id.loading_progress)
        mIvContentImage = findViewById(R.id.login_content_image)
        mLoginBenefits = findViewById(R.id.login_benefits_group)
        mTvDoNotAskMe = findViewById(R.id.tv_do_not_ask_me_again)
        // Assigning flags replaces every other paint flag with underline only.
        mTvDoNotAskMe.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        mTvDoNotAskMe.setOnClickListener { onSignInPromptDismiss() }
        mBtnSignIn = findViewById(R.id.btn_sign_in)
        mBtnSignIn.setOnClickListener {
            fireLogEvent(R.string.sign_in_prompt_event_label_sign_in)
            showSignUp(mSignUpEventTrigger)
        }
        mBtnRegister = findViewById(R.id.btn_register)
        mBtnRegister.setOnClickListener {
            fireLogEvent(R.string.sign_in_prompt_event_label_register)
            showRegistration(mSignUpEventTrigger)
        }
    }

    private fun subscribeUI() {
        mViewModel.signInImageContentLiveData.observe(this,
            { imageUrl ->
                if (imageUrl == null) {
                    // No URL from the view model means no image to load, so the benefits text is
                    // shown and the spinner hidden.
                    showFallbackContent()
                } else {
                    Glide.with(mIvContentImage)
                        .load(imageUrl)
                        .listener(object : RequestListener<Drawable?> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable?>,
                                isFirstResource: Boolean
                            ): Boolean {
                                showFallbackContent()
                                // Returning false lets Glide carry on with its normal failure
                                // handling on the target after the fallback views are shown.
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable?>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                mLoginBenefits.visibility = View.GONE
                                mProgressBar.visibility = View.GONE
                                mIvContentImage.visibility = View.VISIBLE
                                // Returning false lets Glide put the drawable into mIvContentImage
                                // itself; this callback only switches visibility.
                                return false
                            }
                        })
                        .into(mIvContentImage)
                }
            }
        )
    }

    fun showFallbackContent() {
        mLoginBenefits.visibility = View.VISIBLE
        mProgressBar.visibility = View.GONE
        mIvContentImage.visibility = View.GONE
    }

    private fun onSignInPromptDismiss() {
        fireLogEvent(R.string.sign_in_prompt_event_label_do_not_ask_me_again)
        // The flag is set before finish, so the dismissal is recorded even though the activity is
        // closing.
        mViewModel.setDoNotAskMeAgainFlag()
        finish()
    }

    private fun fireLogEvent(eventLabelResId: Int) {
        // Category and action are fixed for this screen; only the label changes, naming which
        // control was used.
        analytics.googleTracker().trackGAEvent(
            getString(R.string.sign_in_prompt_event_category),
            getString(R.string.sign_in_prompt_event_screen_name_and_action),
            getString(eventLabelResId)
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_sign_in_prompt, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_close) {
            // The close item finishes the activity but still returns the superclass result rather
            // than true.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun subscribeToEventBus() {
        // The subscription is added to compositeSubscription from the base activity.
        compositeSubscription.add(RxEventBus.getInstance().eventBus.subscribe { event ->
            if (event is RxEvents.LoggedInEvent) {
                // RESULT_OK lets the launching screen tell a completed login from a plain close.
                setResult(RESULT_OK)
                finish()
            }
        })
    }
}
