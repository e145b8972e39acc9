/*
 * Shows a fixed-size, untitled progress dialog with a product image and a message, which the
 * caller later switches to a success or failure state. newInstance packs the four strings into the
 * arguments bundle, onCreate reads them back into fields, and onViewCreated binds the views and
 * shows the image and the first message. success() and failure() may only be called after
 * onViewCreated has run, because they touch lateinit views that throw
 * UninitializedPropertyAccessException until then.
 */
package nz.co.garvatia.wow.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.drateza.coreui.imageprocessing.loadImageFromUrl
import nz.co.garvatia.wow.R

class ProductOperationDialog : DialogFragment() {
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mMessage: TextView
    private lateinit var mSuccessImage: ImageView

    private var productImageUrl: String? = null
    private var message: String? = null
    private var errorMessage: String? = null
    private var successMessage: String? = null

    companion object {
        fun newInstance(
            productImageUrl: String?,
            message: String,
            errorMessage: String,
            successMessage: String
        ): ProductOperationDialog {
            // These keys must match the ones read back in onCreate; a null image URL is stored as
            // null.
            val params = Bundle()
            params.putString("EXTRA_PRODUCT_IMAGE_URL", productImageUrl)
            params.putString("EXTRA_MESSAGE", message)
            params.putString("EXTRA_ERROR_MESSAGE", errorMessage)
            params.putString("EXTRA_SUCCESS_MESSAGE", successMessage)

            val dialog = ProductOperationDialog()
            dialog.arguments = params

            return dialog
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val vu: View = inflater.inflate(R.layout.dialog_adding_to_cart, container, true)
        // The title bar is removed and outside taps do not close the dialog, while isCancelable
        // below still lets back cancel it.
        if (dialog != null) {
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog!!.setCanceledOnTouchOutside(false)
        }

        isCancelable = true
        return vu
    }

    override fun onResume() {
        super.onResume()

        // Both sizes come from dimension resources and are set in onResume, when the dialog window
        // exists, so they override the layout's own size.
        val width: Int = resources.getDimensionPixelSize(R.dimen.add_cart_dialog_width)
        val height: Int = resources.getDimensionPixelSize(R.dimen.add_cart_dialog_height)
        dialog?.window?.setLayout(width, height)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Any key missing from the arguments leaves its field null.
        productImageUrl = arguments?.getString("EXTRA_PRODUCT_IMAGE_URL")
        message = arguments?.getString("EXTRA_MESSAGE")
        errorMessage = arguments?.getString("EXTRA_ERROR_MESSAGE")
        successMessage = arguments?.getString("EXTRA_SUCCESS_MESSAGE")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mProgressBar = view.findViewById(R.id.progress_bar)
        mMessage = view.findViewById(R.id.message)
        mSuccessImage = view.findViewById(R.id.icon_tick)

        val mProductImage: ImageView = view.findViewById(R.id.product_image)
        mProductImage.loadImageFromUrl(productImageUrl)

        mMessage.text = message
    }

    /**
     * Hides the spinner, replaces the message with the stored success text and reveals the tick
     * image.
     */
    fun success() {
        mProgressBar.visibility = View.GONE
        mMessage.text = successMessage
        mSuccessImage.visibility = View.VISIBLE
    }

    /**
     * Uses the given message and falls back to the stored error text only when it is null; the
     * same image view is shown, but with its drawable swapped.
     */
    fun failure(message: String?) {
        mProgressBar.visibility = View.GONE
        mMessage.text = message ?: errorMessage
        mSuccessImage.visibility = View.VISIBLE
        mSuccessImage.setImageResource(R.drawable.ic_home_selected)
    }
}
