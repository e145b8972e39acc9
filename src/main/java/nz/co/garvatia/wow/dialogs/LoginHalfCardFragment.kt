/*
 * A half-card dialog offering sign-in, guest checkout or account creation, built through
 * newInstance with a sign-up trigger stored in its arguments. onCreateView reads that trigger
 * back, inflates the layout and wires both buttons. onViewCreated then puts the clickable
 * account-creation text into the view found during wiring. Each action dismisses the card and
 * hands over to the hosting activity when it implements ILoginHalfCardCallbacks or
 * AbstractBaseActivity; login and registration pass the trigger along. Every resume logs a screen
 * view to two trackers.
 */
package nz.co.garvatia.wow.dialogs

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.drateza.analytics.Analytics

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.infrastructure.analytics.CustomParam
import nz.co.garvatia.wow.infrastructure.analytics.SignUpEventTriggerParamValue
import nz.co.garvatia.wow.shared.AbstractBaseActivity

/**
 * The generated Hilt_LoginHalfCardFragment base extends the class named here, so this card
 * inherits the half-card style and bottom layout, and analytics is injected through it.
 */
@AndroidEntryPoint(AbstractHalfCardDialog::class)
class LoginHalfCardFragment : Hilt_LoginHalfCardFragment() {

    @Inject
    lateinit var analytics: Analytics

    private var mLoginButton: Button? = null
    private var mGuestCheckoutButton: Button? = null
    private var mCreateAccountMessage: TextView? = null
    /**
     * Assigned only in onCreateView, from the argument that newInstance writes. Login and
     * registration read it, and reading it unassigned throws UninitializedPropertyAccessException.
     */
    private lateinit var mSignUpEventTrigger: SignUpEventTriggerParamValue

    /**
     * The host activity implements this to continue checkout as a guest. If it doesn't, the guest
     * button only dismisses the card.
     */
    interface ILoginHalfCardCallbacks {
        fun onContinueCheckoutClicked()
    }

    protected fun getAnalyticsName() = "Login Half Card"

    companion object {
        /**
         * The trigger goes into the fragment arguments under the SIGNUP_TRIGGER label, the same
         * key onCreateView reads. Arguments are restored with the fragment, so the trigger
         * outlives recreation.
         */
        fun newInstance(signUpEventTrigger: SignUpEventTriggerParamValue): LoginHalfCardFragment {
            val args = Bundle()
            val instance = LoginHalfCardFragment()

            args.putSerializable(CustomParam.SIGNUP_TRIGGER.label, signUpEventTrigger)
            instance.arguments = args

            return instance
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (requireArguments().getSerializable(CustomParam.SIGNUP_TRIGGER.label)
                as SignUpEventTriggerParamValue?)?.let {
            mSignUpEventTrigger = it
        }

        // Tapping outside the card closes it.
        dialog?.setCanceledOnTouchOutside(true)

        val vu = inflater.inflate(R.layout.fragment_login_half_card, container, false)

        // This must run before onViewCreated, because wiring also finds mCreateAccountMessage,
        // which onViewCreated fills.
        wireControls(vu)

        return vu
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val spannableClickable = SpannableStringBuilder("Sign in or ")

        // The "create a free account" part is styled and opens registration
        val startSpan = spannableClickable.length
        spannableClickable.append("create a free account ")
        // "Sign in or " is 11 characters, so startSpan is 11 and endSpan is 33. The styled range
        // is "create a free account " including its trailing space.
        val endSpan = spannableClickable.length
        spannableClickable.append("to track your orders on our website and mobile apps.")

        spannableClickable.setSpan(UnderlineSpan(), startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableClickable.setSpan(StyleSpan(Typeface.BOLD), startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableClickable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                showRegistration()
            }
        }, startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The grey colour is applied only while a context is available; otherwise that range keeps
        // the default text colour.
        context?.let {
            spannableClickable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(it, R.color.lick_grey_medium)),
                startSpan,
                endSpan,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan.
        mCreateAccountMessage?.movementMethod = LinkMovementMethod.getInstance()
        mCreateAccountMessage?.text = spannableClickable
    }

    private fun showRegistration() {
        // With any other host, the link does nothing and the card stays open.
        // dismissAllowingStateLoss lets the dismiss go ahead even after state has been saved.
        if (activity != null && activity is AbstractBaseActivity) {
            dismissAllowingStateLoss()
            (activity as? AbstractBaseActivity)?.showRegistration(mSignUpEventTrigger, 898)
        }
    }

    private fun wireControls(vu: View) {
        // Hook up guest checkout button
        mGuestCheckoutButton = vu.findViewById(R.id.guest_checkout_btn)
        mGuestCheckoutButton?.setOnClickListener {
            // With no attached activity, the tap is ignored and the card stays open.
            if (activity == null) {
                return@setOnClickListener
            }

            // The card is dismissed before the host is told to continue, so guest checkout goes on
            // without it.
            dismissAllowingStateLoss()
            (activity as? ILoginHalfCardCallbacks)?.onContinueCheckoutClicked()
        }

        mLoginButton = vu.findViewById(R.id.login_btn)
        mLoginButton?.setOnClickListener {
            if (activity == null) {
                return@setOnClickListener
            }

            // After dismissing, login is opened with the stored trigger and request code 889, only
            // when the host is an AbstractBaseActivity.
            dismissAllowingStateLoss()

            (activity as? AbstractBaseActivity)?.showLogin(
                signUpEventTriggerParamValue = mSignUpEventTrigger,
                requestCode = 889
            )
        }

        mCreateAccountMessage = vu.findViewById(R.id.create_account_msg)
    }

    override fun onResume() {
        super.onResume()

        // Both trackers receive the same screen name on every resume, including returns to the
        // card.
        analytics.googleTracker().trackScreen(getAnalyticsName())
        analytics.salesforceTracker().trackPageView(getAnalyticsName())
    }
}
