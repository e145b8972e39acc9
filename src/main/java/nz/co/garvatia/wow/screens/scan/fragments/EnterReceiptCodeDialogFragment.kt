/*
 * A dialog where the user types a receipt code, which is then passed to the host activity; the
 * host must implement OnReceiptCodeManualSubmitListener. The OK button and the keyboard's Done
 * action both go through doApplyReceiptCode. That method validates the code, hides the keyboard,
 * calls the listener and dismisses the dialog. Firebase records the manual entry screen on resume
 * and the "receipt scanner" screen on dismiss. onViewCreated must assign mReceiptCode before the
 * keyboard and submit paths read it.
 */
package nz.co.garvatia.wow.screens.scan.fragments

import androidx.fragment.app.DialogFragment
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import com.google.android.material.textfield.TextInputLayout
import com.drateza.analytics.Analytics
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import nz.co.garvatia.wow.R

@AndroidEntryPoint(DialogFragment::class)
class EnterReceiptCodeDialogFragment : Hilt_EnterReceiptCodeDialogFragment() {

    @Inject
    lateinit var analytics: Analytics

    interface OnReceiptCodeManualSubmitListener {
        fun onReceiptCodeManuallyEntered(receiptCode: String)
    }

    private lateinit var mReceiptCode: TextInputLayout
    private var mBtnCancel: View? = null
    private var mBtnOk: View? = null
    private var mOnReceiptCodeManualSubmitListener: OnReceiptCodeManualSubmitListener? = null
    private val analyticsScreenName = "receipts manual entry"
    private val pageType = "scanner"

    /**
     * The listener is taken from the host context. A host without the interface fails here with a
     * ClassCastException naming the context, rather than later on submit.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mOnReceiptCodeManualSubmitListener = try {
            context as OnReceiptCodeManualSubmitListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                context.toString() + " must implement OnReceiptCodeSubmitListener")
        }
    }

    override fun onResume() {
        super.onResume()
        analytics.firebaseTracker().trackFirebaseScreen(analyticsScreenName,
                this,
                Bundle().apply {
                    putString("pageType", pageType)
                }
            )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_type_receipt_code, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        analytics.firebaseTracker().trackFirebaseScreen("receipt scanner",
                this,
                Bundle().apply {
                    putString("pageType", pageType)
                }
            )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextInputLayout>(R.id.et_receipt_code)?.also {
            mReceiptCode = it
        }?.editText?.apply {
            // Returning true for Done consumes the action. Other actions return false and keep
            // their default handling.
            setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        doApplyReceiptCode()
                        return@setOnEditorActionListener true
                    }
                    else -> return@setOnEditorActionListener false
                }
            }
        }

        view.findViewById<Button>(R.id.btn_cancel)?.also {
            mBtnCancel = it
            mBtnCancel?.setOnClickListener {
                hideKeyboard()
                // Dismissing with state loss lets a cancel tap close the dialog even after the
                // host has saved its state.
                dismissAllowingStateLoss()
            }
        }

        view.findViewById<Button>(R.id.btn_ok)?.also {
            mBtnOk = it
            mBtnOk?.setOnClickListener {
                doApplyReceiptCode()
            }
        }

        showKeyboard(mReceiptCode.editText)
    }

    private fun doApplyReceiptCode() {
        // These guards skip submission once the fragment is detached, so the listener and
        // getString are not used without a host.
        if (activity != null && isAdded && validateReceiptCode()) {
            hideKeyboard()
            mOnReceiptCodeManualSubmitListener?.onReceiptCodeManuallyEntered(mReceiptCode.editText?.text.toString())
            dismissAllowingStateLoss()
        }
    }

    private fun validateReceiptCode(): Boolean {
        val text = mReceiptCode.editText?.text.toString()
        // A code is accepted only if it is exactly 20 characters long and not all whitespace. For
        // example, 19 characters or 20 spaces show the length error and leave the dialog open.
        if (text.isBlank() || text.length != 20) {
            mReceiptCode.error = getString(R.string.receipt_enter_validation_length)
            return false
        }
        return true
    }

    private fun showKeyboard(view: View?) {
        view ?: return
        view.requestFocus()
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideKeyboard() {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mReceiptCode.windowToken, 0)
    }

    companion object
}
