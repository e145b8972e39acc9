/*
 * Shows the wishlist login prompt with two buttons. The screen neither logs in nor registers the
 * user itself: each button finishes it with a distinct result code and returns the sign-up trigger
 * it was started with. The inherited login-prompt screen draws its image, heading and message from
 * the resource ids that the getters return.
 */
package nz.co.garvatia.wow.screens.wishlist

import android.content.Intent
import android.os.Bundle
import android.view.View

import dagger.hilt.android.AndroidEntryPoint

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.infrastructure.analytics.CustomParam
import nz.co.garvatia.wow.infrastructure.analytics.SignUpEventTriggerParamValue
import nz.co.garvatia.wow.shared.LoginPromptViewActivity

@AndroidEntryPoint(LoginPromptViewActivity::class)
class LoginPromptActivity : Hilt_LoginPromptActivity() {

    /**
     * Assigned only when the starting intent carries the SIGNUP_TRIGGER extra. Both button
     * handlers read it, so the extra must be present before either button is tapped.
     */
    private lateinit var mSignUpEventTrigger: SignUpEventTriggerParamValue
    override val analyticsName: String
        get() = "Wishlist login"

    override fun getLoginImage(): Int {
        return R.drawable.wishlist_login
    }

    override fun getLoginHeading(): Int {
        return R.string.wishlist_login_heading
    }

    override fun getLoginMessage(): Int {
        return R.string.wishlist_login_desc
    }

    override fun getRootContainerId(): Int {
        return R.id.content_frame
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let {
            (it.getSerializableExtra(CustomParam.SIGNUP_TRIGGER.label) as SignUpEventTriggerParamValue?)?.let {
                mSignUpEventTrigger = it
            }
        }
        setContentView(R.layout.activity_login_prompt)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setIcon(null)
        }
        title = "Wishlist"
        showLoginScreen()

        findViewById<View>(R.id.btn_login).setOnClickListener { openLogin() }
        findViewById<View>(R.id.btn_register).setOnClickListener { openRegistration() }
    }

    private fun openLogin() {
        // Result code 100 marks the login choice, and 101 in openRegistration marks the
        // registration choice. Both results send the trigger back unchanged.
        setResult(100, Intent().putExtra(CustomParam.SIGNUP_TRIGGER.label, mSignUpEventTrigger))
        finish()
    }

    private fun openRegistration() {
        setResult(101, Intent().putExtra(CustomParam.SIGNUP_TRIGGER.label, mSignUpEventTrigger))
        finish()
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so that the slide-to-bottom animation replaces the default exit.
        overridePendingTransition(0, R.anim.activity_exit_to_bottom)
    }

    companion object
}
