/*
 * Shows a modal dialog with a product image and a message while a wishlist action runs, then
 * switches to a success or failure state when the host calls success() or failure(). newInstance
 * packs four strings into the fragment arguments, onCreate reads them back, and onCreateView
 * inflates the layout, keeps the progress bar, message text and tick icon, and shows the starting
 * message. success() and failure() only touch views found in onCreateView, through null-safe
 * references, so calling them before the view exists changes nothing.
 */
package com.drateza.coreui.wishlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.drateza.coreui.R
import com.drateza.coreui.imageprocessing.loadImageFromUrl

class WishlistActionDialog : DialogFragment() {
    private var productImageUrl: String? = null
    private var message: String? = null
    private var errorMessage: String? = null
    private var successMessage: String? = null

    private var progressBar: ProgressBar? = null
    private var tvMessage: TextView? = null
    private var successImage: ImageView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_wishlist_action, container, true)

        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back press can still dismiss the dialog because isCancelable is true, but a touch
        // outside it cannot.
        dialog?.setCanceledOnTouchOutside(false)
        isCancelable = true

        progressBar = view.findViewById(R.id.progress_bar)
        tvMessage = view.findViewById(R.id.message)
        successImage = view.findViewById(R.id.icon_tick)

        val productImage = view.findViewById<ImageView>(R.id.product_image)
        productImage.loadImageFromUrl(productImageUrl)

        // The starting message stays until success() or failure() replaces it.
        tvMessage?.text = message

        return view
    }

    override fun onResume() {
        super.onResume()
        // The window is sized in onResume, after it exists, using fixed pixel sizes from dimension
        // resources.
        val width = resources.getDimensionPixelSize(R.dimen.wishlist_dialog_width)
        val height = resources.getDimensionPixelSize(R.dimen.wishlist_dialog_height)
        dialog?.window?.setLayout(width, height)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments, as when the fragment is built without newInstance, every field stays
        // null and the message views show empty text.
        productImageUrl = arguments?.getString(PRODUCT_TAG)
        message = arguments?.getString(MESSAGE)
        errorMessage = arguments?.getString(ERROR)
        successMessage = arguments?.getString(SUCCESS)
    }

    fun success() {
        progressBar?.visibility = View.GONE
        // Hides the spinner, shows the success text and reveals the tick icon.
        tvMessage?.text = successMessage
        successImage?.visibility = View.VISIBLE
    }

    fun failure(message: String?) {
        progressBar?.visibility = View.GONE
        // A non-null message from the caller wins, and null falls back to the error text from the
        // arguments.
        tvMessage?.text = message ?: errorMessage
        successImage?.visibility = View.VISIBLE
        // Reuses the success icon view, swapping its image to the red info drawable.
        successImage?.setImageResource(R.drawable.ic_info_red)
    }

    companion object {
        private const val PRODUCT_TAG = "product_image_url"
        private const val MESSAGE = "message"
        private const val ERROR = "error_message"
        private const val SUCCESS = "success_message"

        /**
         * Only the image URL may be null; the strings go into arguments under the private keys so
         * onCreate can read them back.
         */
        fun newInstance(
            productImage: String?,
            message: String,
            errorMessage: String,
            successMessage: String
        ): WishlistActionDialog {
            val args = Bundle()
            args.putString(PRODUCT_TAG, productImage)
            args.putString(MESSAGE, message)
            args.putString(ERROR, errorMessage)
            args.putString(SUCCESS, successMessage)
            return WishlistActionDialog().apply {
                arguments = args
            }
        }
    }
}
