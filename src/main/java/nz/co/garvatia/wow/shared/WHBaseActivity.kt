/*
 * Base activity that switches a screen between content, loading, error, empty and login-prompt
 * states by showing or hiding containers it finds in the layout, and logs each state to both the
 * Google and Salesforce trackers. setContentView must run before any show method, because it looks
 * up every view and fills in texts and images from the overridable getters. Rx failures go through
 * currentErrorAction, which is full-screen from onCreate on. A failure right after a tap on the
 * error-resolve button becomes an alert offering an emailed report instead of the inline error.
 * Running network calls are cleared in onDestroy.
 */
package nz.co.garvatia.wow.shared

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar
import com.drateza.middleware.ErrorCodes
import com.drateza.middleware.models.domain.ErrorData
import com.drateza.middleware.utils.getUIMessage

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import nz.co.garvatia.wow.HomeScreenAction
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.dialogs.WaitingDialog
import nz.co.garvatia.wow.infrastructure.analytics.SignUpEventTriggerParamValue

import timber.log.Timber

abstract class WHBaseActivity : AbstractBaseActivity(), OnErrorsListener {

    protected var swipeRefreshLayout: SwipeRefreshLayout? = null
    protected var errorResolveButton: Button? = null
        private set

    private var loginHeading: TextView? = null
    private var loginMessage: TextView? = null
    private var loginFooter: TextView? = null
    private var errorMessage: TextView? = null
    private var emptyScreenHeading: TextView? = null
    private var emptyScreenMessage: TextView? = null
    private var errorTitle: TextView? = null
    private var startExploring: Button? = null
    private var emptyScreenImage: ImageView? = null
    private var loginImage: ImageView? = null
    private var errorImage: ImageView? = null
    private var innerCoordinatorLayout: CoordinatorLayout? = null

    protected var errorContainer: View? = null
        private set
    protected var emptyScreenContainer: View? = null
        private set

    private var progressBar: View? = null
    private var waitingDialog: WaitingDialog? = null
    private var progressAndErrorContainer: View? = null
    private var loginRegisterContainer: View? = null

    /**
     * Read by the login and register buttons; while it is null those buttons only log an error, so
     * a subclass that shows the login screen must override it.
     */
    open val signUpTriggerValue: SignUpEventTriggerParamValue? = null

    val fullScreenErrorAction = Consumer<Throwable> { showFullScreenError(it) }

    val snackBarErrorAction = Consumer<Throwable> { showSnackBarError(it) }

    /**
     * Starts as the snackbar consumer only until onCreate switches it to full-screen; it is
     * protected and mutable so a subclass can pick either consumer for its subscriptions.
     */
    protected var currentErrorAction = snackBarErrorAction

    /**
     * Every error path resets this to false; nothing in this class sets it to true.
     */
    protected var isLoading = false

    /** The screen's running network calls; a refresh clears them before fetching again. */
    val networkCallSubscription = CompositeDisposable()
    /**
     * True only between a tap on the resolve button and the next content or full-screen error, and
     * decides whether that error becomes the report dialog.
     */
    private var performedRetry = false

    /**
     * setContentView throws if the layout has no view with this id.
     */
    abstract fun getRootContainerId(): Int

    @DrawableRes
    open fun getEmptyScreenImageResource(): Int {
        return R.drawable.shopping_list
    }

    @StringRes
    open fun getEmptyScreenHeading(): Int {
        return R.string.not_placed_order
    }

    @StringRes
    open fun getEmptyScreenMessage(): Int {
        return R.string.not_placed_order_msg
    }

    @StringRes
    open fun getEmptyScreenButtonText(): Int {
        return R.string.start_shopping
    }

    /**
     * Returning null leaves the empty-screen button with no click action.
     */
    open fun getEmptyScreenButtonListener(): View.OnClickListener? {
        return View.OnClickListener {
            goToMain(HomeScreenAction.BROWSE)
        }
    }

    open fun getLoginHeading(): Int {
        return R.string.order_status_login_heading
    }

    @StringRes
    open fun getLoginMessage(): Int {
        return R.string.order_status_login_message
    }

    @DrawableRes
    open fun getLoginImage(): Int {
        return R.drawable.track_parcel_icon
    }

    open val activityTitle: String = ""

    /**
     * Every lookup tolerates a missing view except the root container; the getters are read once
     * here, so later changes to what they return do not reach the views.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        loginRegisterContainer = findViewById(R.id.login_register_container)
        loginImage = findViewById(R.id.iv_login_icon)
        loginHeading = findViewById(R.id.tv_login_title)
        loginMessage = findViewById(R.id.tv_login_message_top)
        loginFooter = findViewById<TextView?>(R.id.tv_login_message_bottom)?.apply { visibility = View.GONE }
        findViewById<View?>(R.id.login_btn)?.setOnClickListener {
            signUpTriggerValue?.let { signUpTriggerValue ->
                showSignUp(signUpTriggerValue)
            } ?: Timber.e("signUpTriggerValue must be set when calling showLogin")
        }
        findViewById<View?>(R.id.register_btn)?.setOnClickListener {
            signUpTriggerValue?.let { signUpTriggerValue ->
                showRegistration(signUpTriggerValue)
            } ?: Timber.e("signUpTriggerValue must be set when calling showRegistration")
        }

        loginImage?.setImageResource(getLoginImage())
        loginHeading?.setText(getLoginHeading())
        loginMessage?.setText(getLoginMessage())

        emptyScreenContainer = findViewById(R.id.empty_container)
        emptyScreenImage = findViewById(R.id.empty_screen_image)
        emptyScreenHeading = findViewById(R.id.empty_screen_heading)
        emptyScreenMessage = findViewById(R.id.empty_screen_message)
        startExploring = findViewById(R.id.btn_start_exploring)

        emptyScreenImage?.setImageResource(getEmptyScreenImageResource())
        emptyScreenHeading?.setText(getEmptyScreenHeading())
        emptyScreenMessage?.setText(getEmptyScreenMessage())

        startExploring?.setText(getEmptyScreenButtonText())
        startExploring?.visibility = View.VISIBLE
        startExploring?.setOnClickListener(getEmptyScreenButtonListener())

        progressAndErrorContainer = findViewById(R.id.progress_and_error_container)
        errorTitle = findViewById(R.id.error_title)
        errorMessage = findViewById(R.id.error_message)
        errorImage = findViewById(R.id.error_image)
        progressBar = findViewById(R.id.progress_bar)
        errorResolveButton = findViewById(R.id.btn_error_resolve)
        errorContainer = findViewById(R.id.error_container)

        // A freshly inflated layout starts with no pending retry.
        performedRetry = false
        rootContainer = findViewById(getRootContainerId())

        swipeRefreshLayout = findViewById(R.id.swipeContainer)
        // The inherited rootContainer is required by every show method, so a wrong id fails here
        // rather than leaving a blank screen.
        if (rootContainer == null) {
            throw RuntimeException("mRootContainer is null. Implement getRootContainerId() properly in Activity")
        }
        innerCoordinatorLayout = findViewById(R.id.inner_coordinator)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Overrides the snackbar default set at construction, so failures during the first load
        // replace the whole screen.
        currentErrorAction = fullScreenErrorAction
    }

    override fun onStop() {
        // Dismissing before stopping keeps the non-cancelable dialog from outliving the visible
        // screen.
        hideWaiting()
        super.onStop()
    }

    override fun onDestroy() {
        // clear() disposes every running call but leaves the container usable.
        networkCallSubscription.clear()
        super.onDestroy()
    }

    fun trackScreen(screenName: String) {
        analytics.googleTracker().trackScreen(screenName)
        analytics.salesforceTracker().trackPageView(screenName)
    }

    protected fun setupActionBar() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setIcon(null)
    }

    /**
     * The wrapper marks a retry before running the caller's action, so a failure of that retry
     * shows the report dialog.
     */
    protected fun errorResolveButtonOnClickListener(errorResolveButton: Button?, onClickListener: () -> Unit) {
        errorResolveButton?.setOnClickListener {
            performedRetry = true
            onClickListener.invoke()
        }
        // Runs when the listener is wired, not on click, so a flag left from earlier wiring is
        // dropped.
        performedRetry = false
    }

    fun showEmptyScreen() {
        rootContainer?.visibility = View.GONE
        progressAndErrorContainer?.visibility = View.GONE
        loginRegisterContainer?.visibility = View.GONE
        emptyScreenContainer?.visibility = View.VISIBLE

        // Two screens get fixed names; any other uses its own, e.g. "Your Cart" gives "Cart Empty"
        // and "Orders" gives "Orders Empty".
        val googleName = when {
            analyticsName.equals("Your Cart", ignoreCase = true) -> {
                "Cart Empty"
            }
            analyticsName.equals("Product Details", ignoreCase = true) -> {
                "Product Not Found"
            }
            else -> "$analyticsName Empty"
        }

        // Same mapping, but salesForceAnalyticsName is preferred when set and analyticsName is
        // used when it is null.
        val salesforceName = when {
            analyticsName.equals("Your Cart", ignoreCase = true) -> {
                "Cart Empty"
            }
            analyticsName.equals("Product Details", ignoreCase = true) -> {
                "Product Not Found"
            }
            else -> "${salesForceAnalyticsName ?: analyticsName} Empty"
        }

        analytics.googleTracker().trackScreen(googleName)
        analytics.salesforceTracker().trackPageView(salesforceName)
    }

    fun showLoginScreen() {
        analytics.googleTracker().trackScreen("$analyticsName Welcome")
        analytics.salesforceTracker().trackPageView("$analyticsName Welcome")

        rootContainer?.visibility = View.GONE
        progressAndErrorContainer?.visibility = View.GONE
        loginRegisterContainer?.visibility = View.VISIBLE
        emptyScreenContainer?.visibility = View.GONE
    }

    fun showScreenLoading() {
        rootContainer?.visibility = View.GONE
        progressAndErrorContainer?.visibility = View.VISIBLE
        progressBar?.visibility = View.VISIBLE
        errorContainer?.visibility = View.GONE
        loginRegisterContainer?.visibility = View.GONE
        emptyScreenContainer?.visibility = View.GONE
    }

    fun showScreenContent() {
        hideProgressDialog()
        rootContainer?.visibility = View.VISIBLE
        progressAndErrorContainer?.visibility = View.GONE
        loginRegisterContainer?.visibility = View.GONE
        emptyScreenContainer?.visibility = View.GONE
        // A successful retry clears the flag, so a later unrelated failure shows the normal inline
        // error.
        performedRetry = false
    }

    fun showTempUnavailable() {
        title = activityTitle
        // The error image is shown only on this path; the throwable path passes false.
        showFullScreenError(getString(R.string.this_feature_is_temporarily_unavailable), getString(R.string.working_to_resolve), true)
    }

    /**
     * Trace: first failure shows the inline error; a tap on resolve sets the flag; a second
     * failure shows the report dialog and clears it, so a third failure shows the inline error
     * again.
     */
    fun showFullScreenError(cause: Throwable?) {
        Timber.e(cause, "Error Occurred ")
        if (performedRetry) {
            showErrorReportUi()
            performedRetry = false
        } else {
            showFullScreenError("Error Occurred", cause?.getUIMessage(), false)
        }
    }

    /**
     * Hides every container, leaving only the alert; its callback dismisses the dialog and opens
     * app feedback with the report subject.
     */
    private fun showErrorReportUi() {
        swipeRefreshLayout?.let { it.isRefreshing = false }
        isLoading = false
        hideProgressDialog()
        hideWaiting()
        rootContainer?.visibility = View.GONE
        progressAndErrorContainer?.visibility = View.GONE
        loginRegisterContainer?.visibility = View.GONE
        emptyScreenContainer?.visibility = View.GONE

        analytics.googleTracker().trackScreen("$analyticsName Error")
        analytics.salesforceTracker().trackPageView("$analyticsName Error")

        val title = getString(R.string.error_occurred)
        val message = getString(R.string.try_again_later)
        val closeLabel = getString(R.string.close)
        val emailUs = getString(R.string.email_us)

        showAlertDialog(title, message, closeLabel, emailUs) { dialog, _ ->
            dialog.dismiss()
            val subject = getString(R.string.error_report_email_subject)
            openAppFeedback(subject)
        }
    }

    /**
     * Stops any refresh, progress and waiting dialog first, so no spinner stays over the error;
     * performedRetry is left unchanged here.
     */
    fun showFullScreenError(title: String, message: String?, showErrorImage: Boolean) {
        swipeRefreshLayout?.let { it.isRefreshing = false }
        isLoading = false
        hideProgressDialog()
        hideWaiting()
        rootContainer?.visibility = View.GONE
        progressAndErrorContainer?.visibility = View.VISIBLE
        progressBar?.visibility = View.GONE
        errorContainer?.visibility = View.VISIBLE
        errorTitle?.text = title
        errorMessage?.text = message
        errorImage?.visibility = if (!showErrorImage) View.GONE else View.VISIBLE
        loginRegisterContainer?.visibility = View.GONE
        emptyScreenContainer?.visibility = View.GONE

        analytics.googleTracker().trackScreen("$analyticsName Error")
        analytics.salesforceTracker().trackPageView("$analyticsName Error")
    }

    fun showSnackBarError(cause: Throwable?) {
        val errorMessage = cause?.getUIMessage()

        showSnackBarError(errorMessage)
    }

    fun showSnackBarError(errorData: ErrorData?) {
        showSnackBarError(errorData?.uiMessage)
    }

    /**
     * Tears down the same loading indicators as the full-screen path but keeps the current content
     * visible.
     */
    fun showSnackBarError(message: String?, actionLabel: Int? = null, action: View.OnClickListener? = null) {
        swipeRefreshLayout?.let { it.isRefreshing = false }
        hideProgressDialog()
        hideWaiting()
        isLoading = false

        var snackBarParentView = rootContainer
        // The inner coordinator, when present, is the snackbar parent; otherwise the root
        // container is used, and with neither nothing is shown.
        innerCoordinatorLayout?.let { parent -> parent.let { snackBarParentView = it } }
        snackBarParentView?.let {
            // A snackbar with an action stays until it is dismissed
            val limitedTimeSnackbar = actionLabel != null && action != null

            // A null message falls back to ErrorCodes.GENERICERRORMESSAGE.
            val snackbar = WHSnackbar.make(
                snackBarParentView!!,
                message
                    ?: ErrorCodes.GENERICERRORMESSAGE,
                if (limitedTimeSnackbar) Snackbar.LENGTH_INDEFINITE else Snackbar.LENGTH_LONG
            )
            // The action is added only when both label and listener are given; with just one, the
            // snackbar is long and has no action.
            if (limitedTimeSnackbar) {
                snackbar.setAction(actionLabel!!, action)
            }
            val snackbarText = snackbar.view.findViewById<View>(R.id.snackbar_text) as? TextView
            // Allows up to three lines of message text before it is cut off.
            snackbarText?.maxLines = 3
            snackbar.show()
        }
    }

    fun showWaiting() {
        // The reference is kept so hideWaiting and onStop can dismiss it.
        waitingDialog = WaitingDialog.newInstanceNotCancelable()
        showDialog(waitingDialog)
    }

    fun hideWaiting() {
        // Skipped while finishing, when the activity is being torn down.
        if (isFinishing) {
            return
        }
        if (waitingDialog?.isAdded == true) {
            // Allowing state loss lets the dismissal work after state is saved, as when onStop
            // calls it.
            waitingDialog?.dismissAllowingStateLoss()
        }
    }

    /**
     * Shows the error's uiMessage in a snackbar, or the generic message when it is null.
     */
    override fun onErrors(error: ErrorData) {
        showSnackBarError(error)
    }
}
