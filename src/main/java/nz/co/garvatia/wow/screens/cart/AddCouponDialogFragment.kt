/*
 * Shows a dialog where the user types a promo code and hands it to the hosting checkout activity.
 * onCreateView inflates the layout, and onViewCreated finds the views, makes the field single-line
 * with a Done action and raises the keyboard. Pressing Done and tapping OK both go through
 * doApplyPromoCode, which hides the keyboard, passes the text to addCouponToCart and dismisses the
 * dialog. Cancel only hides the keyboard and dismisses.
 */
package nz.co.garvatia.wow.screens.cart

import nz.co.garvatia.wow.dialogs.TitleLessDialogFragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import dagger.hilt.android.AndroidEntryPoint

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.checkout.AbstractCheckoutActivity

@AndroidEntryPoint(TitleLessDialogFragment::class)
class AddCouponDialogFragment : Hilt_AddCouponDialogFragment() {

    private var mPromoCode: EditText? = null
    private var mBtnCancel: View? = null
    private var mBtnOk: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_add_promo_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mPromoCode = view.findViewById(R.id.promo_code)
        mBtnCancel = view.findViewById(R.id.btn_cancel)
        mBtnOk = view.findViewById(R.id.btn_ok)

        mPromoCode?.setSingleLine(true)
        mPromoCode?.imeOptions = EditorInfo.IME_ACTION_DONE

        // The keyboard request is posted so it runs after the view is attached. The context and
        // isAdded check skips it if the dialog was dismissed before the post ran.
        mPromoCode?.post {
            if (context != null && isAdded) {
                val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE)
                        as? InputMethodManager
                imm?.showSoftInput(mPromoCode, 0)
            }
        }

        // Returning true consumes the Done action, and any other action falls through to the
        // default handling.
        mPromoCode?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                doApplyPromoCode()
                true
            } else {
                false
            }
        }

        mBtnCancel?.setOnClickListener {
            hideKeyboard()
            // Allowing state loss lets the dialog close even after the host has saved its state.
            dismissAllowingStateLoss()
        }
        mBtnOk?.setOnClickListener { doApplyPromoCode() }

        showKeyboard(mPromoCode)
    }

    private fun doApplyPromoCode() {
        // A tap that arrives after the fragment is detached does nothing, and the dialog is not
        // dismissed.
        if (activity != null && isAdded) {
            hideKeyboard()

            // If the host is not an AbstractCheckoutActivity, or addCouponToCart throws, the code
            // is silently dropped and the dialog still closes.
            try {
                (activity as? AbstractCheckoutActivity)?.addCouponToCart(mPromoCode?.text.toString())
            } catch (e: Exception) {
                //ignore
            }
            dismissAllowingStateLoss()
        }
    }

    private fun hideKeyboard() {
        try {
            // Any failure here, including a null context failing the cast, is caught and ignored.
            if (mPromoCode != null) {
                val imm =
                    context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(mPromoCode?.windowToken, 0)
            }
        } catch (e: Exception) {
            //ignore
        }
    }

    companion object
}
