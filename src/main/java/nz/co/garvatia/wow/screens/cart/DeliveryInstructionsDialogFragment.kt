/*
 * Shows an editable delivery-instructions dialog, prefilled from the string given to newInstance,
 * and passes the entered text to the checkout view model shared with the host activity.
 * onCreateView inflates the layout and binds the lateinit views through wireControls, so those
 * fields may only be touched from onViewCreated onward. onViewCreated opens the keyboard, wires
 * the keyboard Done action and the OK and Cancel buttons, and preloads the text. Done and OK both
 * go through doApplyDeliveryInstructions, which hides the keyboard, saves the text and dismisses;
 * Cancel only hides the keyboard and dismisses.
 */
package nz.co.garvatia.wow.screens.cart

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.textfield.TextInputLayout
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.checkout.CheckoutViewModel

@AndroidEntryPoint(DialogFragment::class)
class DeliveryInstructionsDialogFragment : Hilt_DeliveryInstructionsDialogFragment() {

    /**
     * Scoped to the host activity, so text saved here reaches any other screen of that activity
     * that uses the same view model.
     */
    val checkoutViewModel: CheckoutViewModel by activityViewModels()

    // region Views
    private lateinit var deliveryInstructions: TextInputLayout
    private lateinit var btnCancel: View
    private lateinit var btnOk: View
    // endregion

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.dialog_add_delivery_instructions, container, false)
            .apply { wireControls(this) }
    }

    private fun wireControls(vu: View) {
        deliveryInstructions = vu.findViewById(R.id.delivery_instructions)
        btnCancel = vu.findViewById(R.id.btn_cancel)
        btnOk = vu.findViewById(R.id.btn_ok)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Posting defers the keyboard request until the view has been laid out; by then the dialog
        // may already be gone, which is why context and isAdded are checked again inside.
        deliveryInstructions.post {
            if (context != null && isAdded) {
                val inputMethodManager =
                    context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                inputMethodManager?.showSoftInput(deliveryInstructions, 0)
            }
        }

        // Done saves exactly as OK does; returning true consumes that action, and any other action
        // returns false so the default editor handling still runs.
        deliveryInstructions.editText?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                doApplyDeliveryInstructions()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        btnCancel.setOnClickListener {
            hideKeyboard()
            // Dismisses without throwing even if the fragment's state has already been saved.
            dismissAllowingStateLoss()
        }

        btnOk.setOnClickListener { doApplyDeliveryInstructions() }

        // Preload previous saved text
        arguments?.getString(DELIVERY_INSTRUCTIONS)?.let {
            // A missing or blank argument leaves the field empty; for example, "   " is not
            // loaded.
            if (it.isNotBlank()) {
                deliveryInstructions.editText?.setText(it)
            }
        }

        // Moves the cursor to the end of any preloaded text so typing appends to it; an empty
        // field gives length 0, which puts the cursor at the start.
        deliveryInstructions.editText?.text?.length?.let {
            deliveryInstructions.editText?.setSelection(it)
        }
    }

    /**
     * Saves the entered delivery instructions to the checkout view model and dismisses the dialog
     */
    private fun doApplyDeliveryInstructions() {
        // Done or OK can arrive after the fragment has detached; then nothing is saved and the
        // dialog is not dismissed here.
        if (activity != null && isAdded) {
            hideKeyboard()
            // If the layout has no EditText, an empty string is still saved.
            val text = deliveryInstructions.editText?.text?.toString() ?: ""
            checkoutViewModel.saveDeliveryInstructions(text)

            dismissAllowingStateLoss()
        }
    }

    private fun hideKeyboard() {
        val inputMethodManager =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Does nothing when the fragment has no context.
        inputMethodManager?.hideSoftInputFromWindow(deliveryInstructions.windowToken, 0)
    }


    companion object {
        fun newInstance(deliveryInstructions: String?): DeliveryInstructionsDialogFragment =
            DeliveryInstructionsDialogFragment()
                .apply {
                    // Initialize the fragment arguments
                    arguments = Bundle().apply {
                        // A null value is stored as null, which onViewCreated treats as nothing to
                        // preload.
                        putString(DELIVERY_INSTRUCTIONS, deliveryInstructions)
                    }
                }
    }
}

private const val DELIVERY_INSTRUCTIONS = "DELIVERY_INSTRUCTIONS"
