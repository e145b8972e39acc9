/*
 * Offers an optional app update through update-now and remind-later buttons. newInstance puts the
 * message, the cancel label and a source tag into the arguments; onCreateView binds the views and
 * applies the non-empty values over the layout's defaults, onViewCreated attaches the click
 * handlers, and onResume sizes the window to the screen width. Update opens the store page and
 * remind-later records the choice through ConfigManager, and both log an event only when the
 * source differs from the default tag.
 */
package nz.co.garvatia.wow.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.drateza.analytics.Analytics
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.WarehouseApp
import nz.co.garvatia.wow.shared.AbstractBaseActivity
import timber.log.Timber

@AndroidEntryPoint(DialogFragment::class)
class SoftUpdateDialogFragment : Hilt_SoftUpdateDialogFragment() {

    @Inject
    lateinit var configManager: ConfigManager

    @Inject
    lateinit var analytics: Analytics

    private var mUpdateNow: Button? = null
    private var mRemindLater: Button? = null
    private var mDialogMessage: TextView? = null
    /**
     * "app_update" is the default source and marks the case that is not tracked.
     */
    private var source: String? = "app_update"

    companion object {

        fun newInstance(
            cancelButtonLabel: String? = null,
            message: String? = null,
            source: String = "app_update",
        ): SoftUpdateDialogFragment {
            val dialog = SoftUpdateDialogFragment()
            val args = Bundle()
            args.putString("source", source)
            args.putString("dialog_message", message)
            args.putString("dialog_cancel_button_label", cancelButtonLabel)
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val vu = inflater.inflate(R.layout.dialog_soft_update, container, false)
        wireControls(vu)

        // Outside taps are ignored, so the user has to choose a button or press back.
        dialog?.setCanceledOnTouchOutside(false)

        return vu
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hookClickListeners()
    }

    override fun onResume() {
        super.onResume()
        doDialogLayout()
    }

    private fun doDialogLayout() {
        // Without the app instance or its screen size, the window keeps its default layout.
        val display = WarehouseApp.instance?.screenDimensions ?: return
        dialog?.window?.setLayout(display.x, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    private fun hookClickListeners() {
        mUpdateNow?.setOnClickListener { goToPlaystore() }
        mRemindLater?.setOnClickListener { remindMeLater() }
    }

    /**
     * Views are found here, in onCreateView, so hookClickListeners can use them when it runs later
     * in onViewCreated.
     */
    private fun wireControls(vu: View) {
        mUpdateNow = vu.findViewById(R.id.btn_update_now)
        mRemindLater = vu.findViewById(R.id.btn_remind_later)
        mDialogMessage = vu.findViewById(R.id.tv_update_message)

        // Null or empty strings keep the layout's texts and the default source; for example
        // newInstance(message = "") leaves the layout's message shown.
        arguments?.let {
            val message = it.getString("dialog_message")
            if (message != null && message.isNotEmpty()) {
                mDialogMessage?.text = message
            }

            val cancelButtonText = it.getString("dialog_cancel_button_label")
            if (cancelButtonText != null && cancelButtonText.isNotEmpty()) {
                mRemindLater?.text = cancelButtonText
            }

            val src = it.getString("source")
            if (src != null && src.isNotEmpty()) {
                source = src
            }
        }
    }

    private fun remindMeLater() {
        trackRemindMeLaterSelection()
        // Records the reminder through ConfigManager before the dialog closes.
        configManager.updateLastShownSoftUpdate()
        dismissAllowingStateLoss()
    }

    /**
     * A failed dismissal is only logged, so the store still opens; the left side of the elvis
     * below calls the host activity, and startActivity with ConfigManager's intent runs when that
     * side yields null, as when the host is not an AbstractBaseActivity.
     */
    private fun goToPlaystore() {
        trackUpdateSelection()
        try {
            dialog?.dismiss()
        } catch (e: IllegalStateException) {
            Timber.d("Failed to dismiss soft update dialog.")
        }

        (activity as? AbstractBaseActivity)?.openPlayStoreDetails() ?: startActivity(configManager.intentPlaystore)
    }

    private fun trackRemindMeLaterSelection() {
        // With source "banner" the event label becomes "banner - Maybe Later"; the default tag
        // logs nothing.
        if (source != "app_update") {
            analytics.googleTracker().trackGAEvent("Home", "Band", "$source - Maybe Later")
        }
    }

    private fun trackUpdateSelection() {
        // Same rule as above, but with the label suffix "- Update".
        if (source != "app_update") {
            analytics.googleTracker().trackGAEvent("Home", "Band", "$source - Update")
        }
    }
}
