/*
 * Shows a password reset prompt: its reset button hands the reset URL from ConfigManager to
 * openUrl and closes the dialog, while the try-again button only closes it. Each creation records
 * a screen view under the same name with both analytics trackers.
 */
package nz.co.garvatia.wow.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.drateza.analytics.Analytics
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.extensions.openUrl

@AndroidEntryPoint(AbstractBaseDialogFragment::class)
class ResetPasswordDialog : Hilt_ResetPasswordDialog() {

    @Inject
    lateinit var configManager: ConfigManager

    @Inject
    lateinit var analytics: Analytics

    private var mResetPassword: Button? = null
    private var mTryAgain: Button? = null
    private var mContent: View? = null
    private var mLoading: View? = null
    private val analyticsName = "Forgot Password"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both trackers receive the same name, so a single creation is counted once in each.
        analytics.googleTracker().trackScreen(analyticsName)
        analytics.salesforceTracker().trackPageView(analyticsName)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_password_reset, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mResetPassword = view.findViewById(R.id.reset_password)
        mTryAgain = view.findViewById(R.id.try_again)
        mContent = view.findViewById(R.id.content)
        mLoading = view.findViewById(R.id.loading_spinner)

        // dismissAllowingStateLoss lets this close even if the host's state was already saved.
        mTryAgain?.setOnClickListener { dismissAllowingStateLoss() }

        mResetPassword?.setOnClickListener { fetchResetPasswordLink() }
    }

    private fun fetchResetPasswordLink() {
        // When no URL is configured the method returns early and the dialog stays open.
        val resetPasswordUrl = configManager.resetPasswordUrl ?: return
        openUrl(resetPasswordUrl)
        dismiss()
    }
}
