/*
 * Runs the sign-in screen. It checks the email and password fields when they lose focus and again
 * on submit, and passes valid credentials to LoginViewModel. The view model's login status
 * LiveData then drives a progress dialog. Success is reported to the host activity. A 401 or
 * AUTH_ERROR failure asks the host for a password reset dialog, and any other failure goes to the
 * host's OnErrorsListener. Forgot-password and registration navigation go to the host through
 * Callbacks. wireControls must run in onViewCreated before any validation or click, because the
 * field references are lateinit and are assigned there.
 */
package nz.co.garvatia.wow.screens.login

import android.app.ProgressDialog
import android.os.Bundle
import android.text.InputFilter
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.google.android.material.textfield.TextInputLayout
import com.drateza.analytics.Analytics
import com.drateza.coreui.network.Status
import com.drateza.middleware.ErrorCodes
import com.drateza.middleware.models.domain.ErrorData
import com.drateza.middleware.utils.getErrorData
import com.synovo.common.utils.regex.REGEX_rfc2822
import com.synovo.common.utils.DisplayUtil
import dagger.hilt.android.AndroidEntryPoint
import java.net.HttpURLConnection
import javax.inject.Inject
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.extensions.errorMessage
import nz.co.garvatia.wow.infrastructure.helpers.ProgressHelper
import nz.co.garvatia.wow.shared.OnErrorsListener

@AndroidEntryPoint(Fragment::class)
class LoginFragment : Hilt_LoginFragment(), View.OnClickListener {

    /**
     * Scoped to this fragment by viewModels(), so an in-flight login status survives a
     * configuration change.
     */
    private val loginViewModel: LoginViewModel by viewModels()

    /**
     * Assigned in wireControls; reading it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mEmail: TextInputLayout

    private lateinit var mPassword: TextInputLayout

    private lateinit var mProgressHelper: ProgressHelper

    /**
     * Created on the first LOADING status and reused by later show calls.
     */
    private var progressDialog: ProgressDialog? = null

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var configManager: ConfigManager

    /**
     * Sent to the Google and Salesforce trackers, while the Firebase tracker gets
     * analyticsScreenName and pageType.
     */
    private val analyticsName = "Login"

    private val analyticsScreenName = "sign in"

    private val pageType = "account"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        wireControls(view, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // status updates never reach released views.
        subscribeUi(loginViewModel)
    }

    override fun onResume() {
        super.onResume()
        // Tracking runs on each resume, so returning to the screen is counted again.
        trackScreen()
    }

    private fun trackScreen() {
        analytics.googleTracker().trackScreen(analyticsName)
        analytics.salesforceTracker().trackPageView(analyticsName)
        analytics.firebaseTracker().trackFirebaseScreen(
            analyticsScreenName,
            this,
            Bundle().apply {
                putString("pageType", pageType)
            })
    }

    private fun validateEmail(): Boolean {
        if (mEmail.editText?.text.isNullOrEmpty()) {
            mEmail.errorMessage(getString(R.string.please_enter_email))
            return false
        } else {
            var email = mEmail.editText?.text.toString()
            // The predicate drops leading and trailing spaces and control characters, so
            // whitespace-only input fails the check that follows.
            email = email.trim { it <= ' ' }
            mEmail.editText?.setText(email)
            if (email.isEmpty()) {
                mEmail.errorMessage(getString(R.string.please_enter_email))
                return false
            } else {
                val maxEmailLength = configManager.getFieldValidations().maxEmailLength
                // With maxEmailLength 50, a 51-character address shows the limit template filled
                // with 50.
                if (email.length > maxEmailLength) {
                    mEmail.errorMessage(getString(R.string.should_be_less_than_limit_template, maxEmailLength))
                    return false
                }
                // Only the matched copy is lowercased; the field keeps the user's casing.
                if (!REGEX_rfc2822.matcher(email.lowercase())
                        .matches()) {
                    mEmail.errorMessage(getString(R.string.invalid_email_format))
                    return false
                }
            }
            // The error is cleared only after every check passes.
            mEmail.errorMessage(null)
            return true
        }
    }

    private fun subscribeUi(loginViewModel: LoginViewModel) {
        // A null state or any unlisted status falls to the else branch and just hides the dialog.
        loginViewModel.loginStatusLiveData.observe(
            viewLifecycleOwner,
            { networkState ->
                when (networkState?.status) {
                    Status.LOADING -> showLoading()
                    Status.SUCCESS -> onLoginSuccess()
                    Status.FAILED -> handleLoginFailure(networkState.throwable)
                    else -> hideLoading()
                }
            })
    }

    private fun handleLoginFailure(throwable: Throwable?) {
        hideLoading()
        // A 401 code or an AUTH_ERROR class opens the reset dialog and returns early, so that
        // failure is not also reported as a general error.
        throwable?.getErrorData()?.let { error ->
            if (error.code == HttpURLConnection.HTTP_UNAUTHORIZED || error.hasAnyErrorClasses(
                    ErrorCodes.AUTH_ERROR
                )
            ) {
                showPasswordResetDialog()
                return
            }
        }
        (activity as? OnErrorsListener)?.onErrors(
            throwable?.getErrorData() ?: ErrorData.genericError
        )
    }

    private fun onLoginSuccess() {
        // Without an attached activity the dialog stays up and no success is reported.
        if (activity == null) {
            return
        }
        hideLoading()
        (activity as? OnAuthenticationStateChangedListener)?.onAuthenticationSucceeded()
        analytics.firebaseTracker().setUserProperty("account_state", "Signed in")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Progress helper state is stored before the superclass saves its own state.
        mProgressHelper.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    private fun wireControls(view: View, inState: Bundle?) {
        // Passing inState lets the helper restore what it saved in onSaveInstanceState.
        mProgressHelper = ProgressHelper(activity, view, inState)

        // email
        mEmail = view.findViewById(R.id.email)
        mEmail.editText?.apply {
            // Typing is capped at the same configured length that validateEmail enforces.
            filters = arrayOf(InputFilter.LengthFilter(configManager.getFieldValidations().maxEmailLength))
            clearFocus()
            onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    validateEmail()
                }
            }
        }

        // password
        mPassword = view.findViewById(R.id.password)
        mPassword.editText?.setOnEditorActionListener { _, actionId, event ->
            if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                // Returns true, consuming the action, only when validation failed; a started login
                // returns false.
                return@setOnEditorActionListener onLogin()
            }
            return@setOnEditorActionListener false
        }
        mPassword.editText?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                validatePassword()
            }
        }

        // forgot password
        val btnForgotPassword = view.findViewById<Button>(R.id.forgot_password)
        btnForgotPassword.setOnClickListener(this)

        val loginBtn = view.findViewById<View>(R.id.login_btn)
        loginBtn.setOnClickListener(this)

        val btnRegister = view.findViewById<Button>(R.id.register_btn)
        btnRegister.setOnClickListener(this)

        val lblLoginTitle = view.findViewById<TextView>(R.id.title)
        lblLoginTitle.setText(R.string.login)
        // The in-layout title is hidden, and the activity title shows the screen name instead.
        lblLoginTitle.visibility = View.GONE
        activity?.setTitle(R.string.login)
    }

    /**
     * Only emptiness is checked, so any non-empty password passes.
     */
    private fun validatePassword(): Boolean {
        if (mPassword.editText?.text.isNullOrEmpty()) {
            mPassword.errorMessage(getString(R.string.please_enter_password))
            return false
        } else {
            mPassword.errorMessage(null)
        }
        return true
    }

    override fun onClick(view: View) {
        // Clicks from any other view id are ignored.
        when (view.id) {
            R.id.forgot_password -> onForgotPassword()
            R.id.login_btn -> onLogin()
            R.id.register_btn -> onRegister()
        }
    }

    private fun showLoading() {
        if (progressDialog != null) {
            progressDialog!!.show()
        } else {
            // An empty title with indeterminate progress; the dialog is kept so later LOADING
            // states reuse it.
            progressDialog =
                ProgressDialog.show(activity, "", "Signing in. Please wait...", true)
        }
    }

    private fun hideLoading() {
        if (progressDialog != null) {
            // Dismiss failures are swallowed, so hiding never crashes the status observer or
            // onDestroy.
            try {
                progressDialog!!.dismiss()
            } catch (exc: Exception) {
                // ignored
            }
        }
    }

    override fun onDestroy() {
        // The dialog is dismissed before the fragment is torn down, so it does not outlive its
        // window.
        hideLoading()
        super.onDestroy()
    }

    /**
     * Validates both fields and starts the login; returns true when validation failed.
     */
    private fun onLogin(): Boolean {
        activity?.apply {
            DisplayUtil.hideKeyboard(this)
        }
        // Email is validated into a variable first, so both fields show their errors even when the
        // password fails; inlining it after && would skip it.
        val isEmailValid = validateEmail()
        if (validatePassword() && isEmailValid) {
            // Reads the trimmed text that validateEmail wrote back.
            val email = mEmail.editText?.text.toString()
            val password = mPassword.editText?.text.toString()
            loginViewModel.login(email, password)
        } else {
            return true
        }
        return false
    }

    private fun showPasswordResetDialog() {
        (activity as? Callbacks)?.showPasswordResetDialog()
    }

    private fun onRegister() {
        // Both fields are cleared before the host switches to registration.
        mEmail.editText?.setText("")
        mPassword.editText?.setText("")
        (activity as? Callbacks)?.showRegistration()
    }

    private fun onForgotPassword() {
        (activity as? Callbacks)?.showForgotPassword(mEmail.editText?.text.toString())
    }

    /**
     * Implemented by the host activity; each call here does nothing when the activity does not
     * implement it.
     */
    interface Callbacks {
        fun showForgotPassword(email: String)

        fun showLogin()

        fun showPasswordResetDialog()

        fun showRegistration()
    }

    companion object {

        /**
         * Attaches an empty arguments bundle, since the fragment reads no arguments.
         */
        fun newInstance(): LoginFragment {
            return LoginFragment().apply {
                arguments = Bundle()
            }
        }
    }
}
