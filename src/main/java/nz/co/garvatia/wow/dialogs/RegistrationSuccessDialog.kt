/*
 * Shows a full-screen registration success animation that closes itself after a delay and ignores
 * back presses. The type given to the constructor is stored in the arguments, and onViewCreated
 * reads it to choose which views are visible and how long to wait. A main-thread timer then
 * dismisses the fragment. onShow stretches the window to fill its parent, and onDestroy calls the
 * optional listener so the caller learns when the dialog is gone.
 */
package nz.co.garvatia.wow.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import nz.co.garvatia.wow.R

class RegistrationSuccessDialog(
    registrationSuccessType: RegistrationSuccessType = RegistrationSuccessType.DEFAULT,
    private val dismissListener: (() -> Unit)? = null
) : DialogFragment(), DialogInterface.OnShowListener {

    init {
        // Only the type goes into the arguments bundle; the listener is kept in its field alone.
        arguments = Bundle().apply { putSerializable(ARG_TYPE, registrationSuccessType) }
    }

    /**
     * These views are set in onCreateView and only read through safe calls.
     */
    private var tvSignUpText: TextView? = null
    private var lvSignUpSuccessDefaultAnimation: View? = null
    private var lvSignUpSuccessMarketClubAnimation: View? = null

    companion object {
        private const val ARG_TYPE = "registrationSuccessType"
    }

    enum class RegistrationSuccessType {
        DEFAULT,
        MARKETCLUB
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = object : Dialog(requireContext(), R.style.AlertDialog) {
            // Back press is ignored; the dialog dismisses itself on a timer
            override fun onBackPressed() {
            }
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // With this fragment as the show listener, onShow runs once the window is shown, when its
        // attributes can be resized.
        dialog.setOnShowListener(this)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val vu = inflater.inflate(R.layout.dialog_registration_success, container, false)

        tvSignUpText = vu.findViewById(R.id.tv_successful_registration)
        lvSignUpSuccessDefaultAnimation = vu.findViewById(R.id.lv_successful_registration)
        lvSignUpSuccessMarketClubAnimation = vu.findViewById(R.id.lv_marketclub_registration)
        return vu
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val durationMillis: Long

        // Any value other than MARKETCLUB, a missing one included, takes the default branch:
        // DEFAULT shows the text and default animation for 2500 ms, and MARKETCLUB shows only its
        // own animation for 10000 ms.
        when (requireArguments().getSerializable(ARG_TYPE)) {
            RegistrationSuccessType.MARKETCLUB -> {
                tvSignUpText?.visibility = View.GONE
                lvSignUpSuccessDefaultAnimation?.visibility = View.GONE
                lvSignUpSuccessMarketClubAnimation?.visibility = View.VISIBLE
                durationMillis = 10000
            }
            else -> {
                tvSignUpText?.visibility = View.VISIBLE
                lvSignUpSuccessDefaultAnimation?.visibility = View.VISIBLE
                lvSignUpSuccessMarketClubAnimation?.visibility = View.GONE
                durationMillis = 2500
            }
        }

        startAutoDismissTimer(durationMillis)
    }

    private fun startAutoDismissTimer(duration: Long) {
        // The callback runs on the main thread after the delay; the isAdded check skips it once
        // the fragment has left its host, and dismissAllowingStateLoss lets it close even after
        // state is saved.
        Handler(Looper.getMainLooper()).postDelayed({
            if (isAdded) {
                dismissAllowingStateLoss()
            }
        }, duration)
    }

    override fun onShow(dialogInterface: DialogInterface) {
        val layoutParams = WindowManager.LayoutParams()
        // The current attributes are copied first so that only width and height change.
        layoutParams.copyFrom(getDialog()?.window?.attributes)
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        getDialog()?.window?.attributes = layoutParams
    }

    override fun onDestroy() {
        // The listener runs on every destroy, before the parent's teardown, not only after the
        // timer fires.
        if (dismissListener != null) {
            dismissListener.invoke()
        }
        super.onDestroy()
    }

}
