package nz.co.garvatia.wow.dialogs

import androidx.fragment.app.DialogFragment

/**
 * Base of the app's own dialogs.
 */
abstract class AbstractBaseDialogFragment : DialogFragment()
