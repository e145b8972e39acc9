/*
 * Hosts the login and registration fragments in one content frame and decides which one to show
 * from the session state and the launch intent. onCreate reads the sign-up trigger from the intent
 * extras, with the deep-link flag taking precedence, then inflates the layout, caches the main
 * container and calls handleIntent. handleIntent either forwards an already logged-in user to the
 * account screens or shows the first fragment. Fragments call back through the listener and
 * Callbacks methods to switch screens, report errors as snackbars, or finish with RESULT_OK.
 */
package nz.co.garvatia.wow.screens.login

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.airbnb.deeplinkdispatch.DeepLink
import com.google.android.material.snackbar.Snackbar
import com.drateza.middleware.ErrorCodes
import com.drateza.middleware.models.domain.ErrorData
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.dialogs.AbstractBaseDialogFragment
import nz.co.garvatia.wow.dialogs.ResetPasswordDialog
import nz.co.garvatia.wow.extensions.hasRegister
import nz.co.garvatia.wow.extensions.openUrl
import nz.co.garvatia.wow.infrastructure.analytics.CustomParam
import nz.co.garvatia.wow.infrastructure.analytics.SignUpEventTriggerParamValue
import nz.co.garvatia.wow.screens.deeplink.DeeplinkIntents
import nz.co.garvatia.wow.shared.AbstractBaseActivity
import nz.co.garvatia.wow.shared.OnErrorsListener
import nz.co.garvatia.wow.shared.WHSnackbar

/**
 * Hosts the login and registration screens.
 */
@AndroidEntryPoint(AbstractBaseActivity::class)
@DeepLink("https://{host}/login", "https://{host}/login/")
class LoginActivity : Hilt_LoginActivity(), OnAuthenticationStateChangedListener,
    OnErrorsListener,
    LoginFragment.Callbacks {

    /**
     * Anchor view for the error snackbars; it is assigned in wireControl, so showErrors depends on
     * onCreate having run first.
     */
    private lateinit var mMainContainer: View

    /**
     * Passed to RegistrationFragment.newInstance and read only when showFragment creates a
     * registration fragment.
     */
    private lateinit var mSignUpEventTrigger: SignUpEventTriggerParamValue

    override val analyticsName: String = "Login"

    override var autoLogScreenViewAnalytics = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null) {
            val signUpTrigger =
                intent.getSerializableExtra(CustomParam.SIGNUP_TRIGGER.label) as SignUpEventTriggerParamValue?
            if (signUpTrigger != null) {
                mSignUpEventTrigger = signUpTrigger
            }
        }

        // This check runs after the extra is read, so a deep-linked launch reports DEEPLINK even
        // when a trigger extra was also supplied.
        if (intent != null && intent.getBooleanExtra("is_deep_link_flag", false)) {
            mSignUpEventTrigger = SignUpEventTriggerParamValue.DEEPLINK
        }
        // The layout must be set before wireControl, whose findViewById needs it, and before
        // handleIntent, which replaces content_frame.
        setContentView(R.layout.activity_authenticator)
        wireControl()
        handleIntent()
    }

    private fun handleIntent() {
        // A logged-in user never sees the form: the account intents are launched and this activity
        // closes.
        if (appSession.isLoggedIn) {
            DeeplinkIntents.accountIntent(this).startActivities()
            finish()

        } else {
            val deepLinkUrl = intent.data
            // A deep link whose URL passes hasRegister opens registration. Otherwise the
            // "isRegistration" extra decides, and a missing extra means login. The first fragment
            // is never put on the back stack.
            if (intent.getBooleanExtra("is_deep_link_flag", false) && deepLinkUrl != null && true == deepLinkUrl.hasRegister()
            ) {
                showRegistrationFragment(false)
            } else {
                val isRegister = intent.getBooleanExtra("isRegistration", false)
                if (isRegister) {
                    showRegistrationFragment(false)
                } else {
                    showLoginFragment(false)

                }
            }
        }
    }

    private fun showLoginFragment(addToBackStack: Boolean) {
        showFragment(FRAGMENT_LOGIN, addToBackStack)
    }

    private fun showRegistrationFragment(addToBackStack: Boolean) {
        showFragment(FRAGMENT_REGISTRATION, addToBackStack)
    }

    private fun showFragment(fragmentType: Int, addToBackStack: Boolean) {
        val manager = supportFragmentManager

        // Do nothing if requested fragment presented
        val fragment = manager.findFragmentById(R.id.content_frame)
        // For example, showLogin while a LoginFragment is already shown returns without starting a
        // transaction.
        if (fragmentType == FRAGMENT_LOGIN && fragment is LoginFragment) {
            return
        } else if (fragmentType == FRAGMENT_REGISTRATION && fragment is RegistrationFragment) {
            return
        }

        // If exists, pop the back stack which will load the previous fragment
        if (manager.backStackEntryCount > 0) {
            manager.popBackStack()
            return
        }

        val instance =
            if (fragmentType == FRAGMENT_LOGIN) LoginFragment.newInstance() else RegistrationFragment.newInstance(
                mSignUpEventTrigger
            )
        val transaction = manager.beginTransaction()

        // Only user-driven switches are animated and stacked. The four animations are enter, exit,
        // pop-enter and pop-exit, so going back slides the opposite way.
        if (addToBackStack) {
            transaction.setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )
            transaction.addToBackStack(null)
        }
        transaction.replace(
            R.id.content_frame,
            instance,
            RegistrationFragment::class.java.simpleName
        )
        transaction.commit()
    }

    private fun wireControl() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        mMainContainer = findViewById(R.id.main_container)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            val manager = supportFragmentManager
            // Up behaves like back: it first returns to the previous fragment and closes the
            // activity only when none is stacked.
            if (manager.backStackEntryCount > 0) {
                manager.popBackStack()
            } else {
                hideKeyboard()
                finish()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onAuthenticationSucceeded() {
        // The forced-migration flag is cleared only when the session really is logged in.
        if (appSession.isLoggedIn) {
            appSession.agreedForcedMigration = false
        }
        hideKeyboard()
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onErrors(error: ErrorData) {
        showErrors(error)
    }

    private fun showErrors(error: ErrorData) {
        // Posted to the UI thread so a callback from another thread can still show the snackbar. A
        // null uiMessage falls back to the generic error text.
        runOnUiThread {
            WHSnackbar.make(
                mMainContainer,
                error.uiMessage ?: ErrorCodes.GENERICERRORMESSAGE,
                Snackbar.LENGTH_LONG
            ).show()
        }
    }

    override fun showPasswordResetDialog() {
        val frag: AbstractBaseDialogFragment = ResetPasswordDialog()
        frag.show(supportFragmentManager, ResetPasswordDialog::class.java.simpleName)
    }

    override fun showRegistration() {
        syncNavDrawerState()
        showRegistrationFragment(true)
    }

    override fun showLogin() {
        syncNavDrawerState()
        showLoginFragment(true)
    }

    override fun showForgotPassword(defaultEmail: String) {
        openUrl(configManager.resetPasswordUrl)
    }

    override fun finish() {
        // Every close, including the logged-in redirect and a successful sign-in, slides the
        // activity down instead of using the default exit.
        super.finish()
        overridePendingTransition(0, R.anim.activity_exit_to_bottom)
    }

    companion object {
        /**
         * Codes used only inside this class to tell showFragment which fragment to present.
         */
        private const val FRAGMENT_LOGIN = 0
        private const val FRAGMENT_REGISTRATION = 1
    }


}
