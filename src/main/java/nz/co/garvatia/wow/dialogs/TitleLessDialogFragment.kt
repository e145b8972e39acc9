package nz.co.garvatia.wow.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.Window

/**
 * A dialog whose window has no title bar: the subclass's own layout is the whole dialog.
 */
abstract class TitleLessDialogFragment : AbstractBaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }
}
