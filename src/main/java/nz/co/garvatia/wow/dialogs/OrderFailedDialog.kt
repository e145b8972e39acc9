/*
 * An alert dialog reporting a failed order, set up entirely from the argument bundle that one of
 * the two companion factories builds. onAttach binds the host activity as
 * OrderFailedDialogListener and throws if it isn't one. onCreateDialog then inflates the view,
 * applies any supplied message, title and button label, and reads the payment error type. The
 * retry button hands that type back to the listener. The cancel-only factory leaves a single OK
 * button that just dismisses.
 */
package nz.co.garvatia.wow.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.drateza.coreui.extensions.hide

import dagger.hilt.android.AndroidEntryPoint

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.checkout.PaymentsActivity

/**
 * The generated Hilt_OrderFailedDialog base extends DialogFragment, the class named here.
 */
@AndroidEntryPoint(DialogFragment::class)
class OrderFailedDialog : Hilt_OrderFailedDialog() {

    /**
     * This runs after onAttach, so the listener is set before either button can be clicked.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = MaterialAlertDialogBuilder(requireActivity())
        val dialogView =
            LayoutInflater.from(context).inflate(R.layout.dialog_order_failed, null).apply {
                // Passes the error type read from the arguments below, or null when none was
                // supplied.
                findViewById<View>(R.id.btn_retry).setOnClickListener {
                    orderFailedDialogListener?.onPaymentRetry(paymentErrorType)
                    dismiss()
                }
                findViewById<View>(R.id.btn_cancel).setOnClickListener {
                    dismiss()
                }

                // With no arguments, the layout's default texts stay and paymentErrorType stays
                // null.
                arguments?.let { args ->
                    args.getString(EXTRA_MSG)?.let { msg ->
                        findViewById<TextView>(R.id.tv_message).text = msg
                    }
                    args.getString(EXTRA_TITLE)?.let { title ->
                        findViewById<TextView>(R.id.tv_title).text = title
                    }
                    // Only newInstanceWithMessageAndTitle writes EXTRA_ACTION, so only its dialogs
                    // can relabel the retry button.
                    args.getString(EXTRA_ACTION)?.let { action ->
                        findViewById<TextView>(R.id.btn_retry).text = action
                    }
                    // The flag defaults to false, so only showOrderFailedDialogWithCancelOnly
                    // switches the dialog to one OK button.
                    if (args.getBoolean(EXTRA_CANCEL_ONLY, false)) {
                        findViewById<TextView>(R.id.btn_retry).hide()
                        findViewById<Button>(R.id.btn_cancel).text = resources.getString(R.string.button_ok)
                    }

                    (args.getSerializable(EXTRA_PAYMENT_ERROR_TYPE) as? PaymentsActivity.PaymentErrorType)?.let { type ->
                        paymentErrorType = type
                    }
                }
            }

        // Back and outside taps both close the dialog without calling the listener.
        return dialogBuilder.setCancelable(true).setView(dialogView).create().apply {
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Rethrown with a message, so a host that doesn't implement the listener fails on
            // attach rather than later on retry.
            orderFailedDialogListener = activity as OrderFailedDialogListener
        } catch (e: ClassCastException) {
            throw ClassCastException("parent must implemented OrderFailedDialogListener")
        }
    }

    private var orderFailedDialogListener: OrderFailedDialogListener? = null
    /**
     * Stays null unless the arguments hold a PaymentErrorType.
     */
    private var paymentErrorType: PaymentsActivity.PaymentErrorType? = null

    companion object {
        private const val EXTRA_MSG = "EXTRA_MSG"
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_ACTION = "EXTRA_ACTION"
        private const val EXTRA_CANCEL_ONLY = "EXTRA_CANCEL_ONLY"
        private const val EXTRA_PAYMENT_ERROR_TYPE = "EXTRA_PAYMENT_ERROR_TYPE"

        /**
         * Null parameters are left out of the bundle, so the matching layout defaults show.
         */
        fun newInstanceWithMessageAndTitle(
            message: String?,
            title: String?,
            retryAction: String?,
            paymentErrorType: PaymentsActivity.PaymentErrorType?
        ): OrderFailedDialog {
            val args = Bundle().apply {
                message?.let { putString(EXTRA_MSG, it) }
                title?.let { putString(EXTRA_TITLE, it) }
                retryAction?.let { putString(EXTRA_ACTION, it) }
                paymentErrorType?.let { putSerializable(EXTRA_PAYMENT_ERROR_TYPE, it) }
            }
            val dialog = OrderFailedDialog()
            dialog.arguments = args
            return dialog
        }

        /**
         * This only builds and returns the dialog; the caller still has to show it. There is no
         * retry label, since the retry button is hidden.
         */
        fun showOrderFailedDialogWithCancelOnly(
            message: String?,
            title: String?,
            paymentErrorType: PaymentsActivity.PaymentErrorType?
        ): OrderFailedDialog {
            val args = Bundle().apply {
                message?.let { putString(EXTRA_MSG, it) }
                title?.let { putString(EXTRA_TITLE, it) }
                putBoolean(EXTRA_CANCEL_ONLY, true)
                paymentErrorType?.let { putSerializable(EXTRA_PAYMENT_ERROR_TYPE, it) }
            }
            val dialog = OrderFailedDialog()
            dialog.arguments = args
            return dialog
        }
    }
}
