package nz.co.garvatia.wow.dialogs

import nz.co.garvatia.wow.screens.checkout.PaymentsActivity

/**
 * Host of OrderFailedDialog: told when the user asks to retry the payment.
 */
interface OrderFailedDialogListener {
    fun onPaymentRetry(paymentErrorType: PaymentsActivity.PaymentErrorType?)
}
