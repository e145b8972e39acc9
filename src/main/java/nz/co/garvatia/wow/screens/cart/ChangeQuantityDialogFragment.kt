/*
 * Shows a dialog for editing the quantity of one cart item and reports the new value to the host
 * activity through IOnQuantityChangedListener. The item comes from the arguments set by
 * newInstance, or from saved state after recreation, and onSaveInstanceState stores it again under
 * the same key. onCreateView binds the views, and onViewCreated fills them, selects the current
 * quantity and raises the keyboard. Done and OK run doChangeQuantity, which parses the text,
 * checks it against maxOrderQuantity, notifies the host and dismisses. A value over the limit
 * shakes the message and vibrates, and the dialog stays open.
 */
package nz.co.garvatia.wow.screens.cart

import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import com.drateza.middleware.models.domain.CartItem

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.dialogs.TitleLessDialogFragment

import timber.log.Timber

class ChangeQuantityDialogFragment : TitleLessDialogFragment() {

    interface IOnQuantityChangedListener {
        fun onQuantityChanged(item: CartItem?, newQuantity: Int)
    }

    private var cartItem: CartItem? = null
    private var quantity: EditText? = null
    private var productName: TextView? = null
    private var maxOrderMsg: TextView? = null
    private var btnCancel: View? = null
    private var btnOk: View? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This fails fast when the host does not implement the listener. Without it,
        // doChangeQuantity's safe cast would drop every change silently.
        if (activity !is IOnQuantityChangedListener) {
            throw ClassCastException(
                "Activity must implement " + IOnQuantityChangedListener::class.java.simpleName
            )
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
    }

    private fun init(inState: Bundle?) {
        // Saved state takes precedence over the arguments. The key must match the one used in
        // onSaveInstanceState and newInstance.
        cartItem = inState?.getParcelable("EXTRA_CART_ITEM")
            ?: arguments?.getParcelable("EXTRA_CART_ITEM")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("EXTRA_CART_ITEM", cartItem)
        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.dialog_quantity_update, container, false)
        wireControls(rootView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no item, nothing is filled in and no listeners are attached, so Done, OK and Cancel
        // do nothing.
        val cartItem = cartItem ?: return

        productName?.text = cartItem.productName
        val itemQuantity = this.cartItem?.quantity.toString()
        quantity?.setText(itemQuantity)
        // Selecting the whole value after layout, for example 0 to 2 for "12", lets the first
        // keystroke replace it.
        quantity?.post {
            if (isAdded) {
                quantity?.setSelection(0, itemQuantity.length)
                val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)
                        as InputMethodManager
                imm.showSoftInput(quantity, 0)
            }
        }

        quantity?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                doChangeQuantity()
                true
            } else {
                false
            }
        }

        btnCancel?.setOnClickListener {
            hideKeyboard()
            dismissAllowingStateLoss()
        }
        btnOk?.setOnClickListener { doChangeQuantity() }

        val maxOrderQuantity = this.cartItem?.maxOrderQuantity
        // The limit message appears only for a positive limit. A null or zero value means no
        // limit, which matches validateQuantity.
        if (maxOrderQuantity != null && maxOrderQuantity > 0) {
            val msg = resources.getQuantityString(
                R.plurals.max_qty, maxOrderQuantity, maxOrderQuantity
            )
            maxOrderMsg?.text = msg
            maxOrderMsg?.visibility = View.VISIBLE
        } else {
            maxOrderMsg?.visibility = View.GONE
        }

        showKeyboard(quantity)
    }

    private fun doChangeQuantity() {
        if (activity != null && isAdded) {
            try {
                // Empty or non-numeric text throws here. The exception is logged, and the dialog
                // then dismisses without notifying the host.
                val newCount = quantity?.text.toString().toInt()
                // An over-limit value returns before dismissing, so the user can correct it while
                // the dialog stays open.
                if (!validateQuantity(newCount)) {
                    return
                }
                hideKeyboard()
                // A negative value passes validation but is not reported, and the dialog still
                // closes. Zero is passed on to the host.
                if (newCount >= 0) {
                    (activity as? IOnQuantityChangedListener)?.onQuantityChanged(cartItem, newCount)
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
            dismissAllowingStateLoss()
        }
    }

    /**
     * With a maximum of 5, an input of 6 fails and shakes, while 5 passes. A maximum of 0 or null
     * accepts any value.
     */
    private fun validateQuantity(newCount: Int): Boolean {
        cartItem?.maxOrderQuantity.let { maxOrder ->
            if (maxOrder != null && maxOrder > 0 && newCount > maxOrder) {
                shakeError()
                return false
            }
        }
        return true
    }

    private fun shakeError() {
        if (activity != null && isAdded) {
            val shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake)
            maxOrderMsg?.startAnimation(shakeAnimation)
            vibrate()
        }

    }

    /**
     * Any failure to get or use the vibrator is ignored, so the error feedback reduces to the
     * shake animation.
     */
    private fun vibrate() {
        try {
            val v = requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

            // Vibrate for 100 milliseconds
            if (v.hasVibrator()) v.vibrate(100)
        } catch (ex: Exception) {
            // ignore
        }
    }

    private fun hideKeyboard() {
        try {
            if (quantity != null) {
                val imm =
                    requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(quantity?.windowToken, 0)
            }
        } catch (e: Exception) {
            //ignore
        }
    }

    /**
     * This runs in onCreateView, before onViewCreated reads these fields.
     */
    private fun wireControls(rootView: View) {
        quantity = rootView.findViewById(R.id.product_quantity)
        productName = rootView.findViewById(R.id.tv_product_name)
        maxOrderMsg = rootView.findViewById(R.id.max_order_msg)
        btnCancel = rootView.findViewById(R.id.btn_cancel)
        btnOk = rootView.findViewById(R.id.btn_ok)
    }

    companion object {

        /**
         * @param item the product to change quantity for
         * @return a new instance of this DialogFragment
         */
        fun newInstance(item: CartItem): ChangeQuantityDialogFragment {
            // The item travels in the arguments so that init can restore it when the fragment is
            // recreated without saved state.
            val args = Bundle()
            args.putParcelable("EXTRA_CART_ITEM", item)
            return ChangeQuantityDialogFragment().apply {
                arguments = args
            }
        }
    }
}
