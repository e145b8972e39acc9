package nz.co.garvatia.wow.screens.scan.client

import android.app.Activity
import android.content.DialogInterface

/**
 * Closes the scanner's activity when the camera-error dialog is cancelled.
 */
class FinishListener(private val activityToFinish: Activity?) : DialogInterface.OnCancelListener {

    override fun onCancel(dialogInterface: DialogInterface) {
        activityToFinish?.finish()
    }
}
