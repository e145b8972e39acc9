/*
 * Half-screen dialog that offers camera or gallery as the image source. It picks one of two
 * layouts from the VERSION argument, and both layouts must contain btn_camera and btn_gallery. A
 * button tap dismisses the dialog first, then forwards the choice to the host activity only if it
 * implements ImageOptionCallback. Otherwise nothing further happens. Each resume reports a screen
 * view to both analytics trackers.
 */
package nz.co.garvatia.wow.screens.picker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drateza.analytics.Analytics
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.dialogs.AbstractHalfCardDialog

private const val ANALYTICS_NAME = "Image Option"
private const val ARG_VERSION = "VERSION"

/**
 * When selecting an image, show a half screen dialog listing possible ways to select an image
 */
@AndroidEntryPoint(AbstractHalfCardDialog::class)
class ImageOptionDialogFragment : Hilt_ImageOptionDialogFragment() {

    @Inject
    lateinit var analytics: Analytics

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var v: View? = null
        // Lets a tap outside the card cancel the dialog without making a choice.
        dialog?.setCanceledOnTouchOutside(true)
        val version = arguments?.getInt(ARG_VERSION)
        // getInt returns 0 for a missing key, so only a version of exactly 1 selects the
        // image-search layout. Missing arguments or any other value give the default layout.
        val useImageSearchLayout = version != null && 1 == version
        if (!useImageSearchLayout) {
            v = inflater.inflate(R.layout.fragment_image_option_half_card, container, false)
        } else {
            v = inflater.inflate(R.layout.fragment_image_search_options_half_card, container, false)
        }
        wireControls(v)
        return v
    }

    private fun wireControls(v: View) {
        v.findViewById<View>(R.id.btn_camera).setOnClickListener { onSelectCamera() }
        v.findViewById<View>(R.id.btn_gallery).setOnClickListener { onSelectGallery() }
    }

    private fun onSelectCamera() {
        // dismissAllowingStateLoss avoids an IllegalStateException if the click arrives after the
        // fragment's state was saved.
        dismissAllowingStateLoss()
        (activity as? ImageOptionCallback)?.onSelectCamera()
    }

    private fun onSelectGallery() {
        dismissAllowingStateLoss()
        (activity as? ImageOptionCallback)?.onSelectGallery()
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the dialog from the background counts as another
        // view.
        analytics.googleTracker().trackScreen(analyticsName)
        analytics.salesforceTracker().trackPageView(analyticsName)
    }


    /**
     * Implemented by the hosting activity to receive the user's choice.
     */
    interface ImageOptionCallback {
        fun onSelectCamera()

        fun onSelectGallery()
    }

    protected val analyticsName: String
        get() = ANALYTICS_NAME

    companion object {

        /**
         * Use this factory so the VERSION argument is set. A fragment built directly has no
         * arguments and gets the default layout.
         */
        fun newInstance(version: Int): ImageOptionDialogFragment {
            val i = Bundle().apply {
                putInt(ARG_VERSION, version)
            }
            return ImageOptionDialogFragment().apply {
                arguments = i
            }
        }
    }
}
