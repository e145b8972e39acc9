/*
 * Base class for dialog fragments shown as a titleless card across the bottom of the screen.
 * onCreate applies the SlidingCard style, and each onResume sets the window to the full screen
 * width with wrapped height, anchored to the bottom.
 */
package nz.co.garvatia.wow.dialogs

import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager

import androidx.fragment.app.DialogFragment

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.WarehouseApp

abstract class AbstractHalfCardDialog : AbstractBaseDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.SlidingCard)
    }

    override fun onResume() {
        super.onResume()
        doDialogLayout()
    }

    /**
     * Does the layout of the dialog: full screen width, wrapped height, anchored to the bottom.
     */
    private fun doDialogLayout() {
        // Read again on every resume. When the app instance or its screen dimensions are null, the
        // width below falls back to 0.
        val screenDimensions = WarehouseApp.instance?.screenDimensions

        dialog?.window?.let { window ->
            window.setLayout(screenDimensions?.x ?: 0, WindowManager.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.BOTTOM)
        }
    }
}
