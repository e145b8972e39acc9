/*
 * Shows a titled list of every StoreAction for one Store and reports the user's pick to the host.
 * The Store travels in the fragment arguments, set by newInstance, and is read again only when a
 * row is tapped. onCreateDialog looks up the host listener, builds the list with
 * StoreActionsAdapter and attaches OnStoreActionClickListener. A tap maps the row position to a
 * StoreAction through the adapter, calls the listener, and then closes the dialog. If there is no
 * listener or no stored Store, the tap only closes it.
 */
package nz.co.garvatia.wow.screens.stores

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.synovo.stores.data.Store
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.infrastructure.data.annotations.DataAnnotationsHelper

class StoreActionPickerDialog : DialogFragment() {

    /**
     * Set in onCreateDialog and stays null when neither host implements the interface, so taps
     * then only dismiss.
     */
    private var listener: OnStoreActionSelectedListener? = null

    /**
     * Kept as a field so the click listener can turn a row position back into a StoreAction.
     */
    private var adapter: StoreActionsAdapter? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity
        val builder = MaterialAlertDialogBuilder(requireActivity())

        // The activity is checked first, so if both the activity and the parent fragment implement
        // the listener, the activity gets the callback.
        if (activity is OnStoreActionSelectedListener) {
            listener = activity
        } else if (parentFragment is OnStoreActionSelectedListener) {
            listener = parentFragment as OnStoreActionSelectedListener
        }

        val inflater = requireActivity().layoutInflater
        // Inflated with no parent because the AlertDialog supplies its own container, which is why
        // the lint warning is suppressed.
        @SuppressLint("InflateParams") val root =
            inflater.inflate(R.layout.dialog_options_selector, null)
        val title = root.findViewById<TextView>(R.id.title)
        title.setText(R.string.pick_action)
        val list = root.findViewById<ListView>(R.id.list)

        val context = requireContext()

        adapter = StoreActionsAdapter(context)
        list.adapter = adapter
        list.onItemClickListener = OnStoreActionClickListener()

        builder.setCancelable(true).setView(root)

        val dialog: AlertDialog = builder.create()
        // A tap outside the dialog closes it without any callback to the listener.
        dialog.setCanceledOnTouchOutside(true)

        return dialog
    }

    private inner class OnStoreActionClickListener : OnItemClickListener {
        override fun onItemClick(
            adapterView: AdapterView<*>?,
            view: View,
            position: Int,
            l: Long
        ) {
            val args = arguments
            // Reading this at click time means a dialog created without newInstance has no Store,
            // and the listener is then skipped.
            val store =
                args?.getParcelable<Store>(EXTRA_STORE_LOCATION)
            val action = adapter?.getItem(position)
            if (store != null && action != null) {
                listener?.onStoreActionSelected(store, action)
            }
            // Runs whether or not the callback fired, so every tap closes the dialog.
            dismiss()
        }
    }

    private inner class StoreActionsAdapter(context: Context) : BaseAdapter() {
        private val inflater: LayoutInflater = LayoutInflater.from(context)
        private val dataAnnotationsHelper: DataAnnotationsHelper = DataAnnotationsHelper(context)
        private val drawablePadding: Int
        private val items: Array<StoreAction>

        init {
            // Row order follows the enum's declaration order: position 0 is the first constant,
            // position 1 the second, and so on.
            this.items = StoreAction.values()
            val resources: Resources = context.resources
            drawablePadding = resources.getDimensionPixelSize(R.dimen.half_horizontal_padding)
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getItem(position: Int): StoreAction {
            return items[position]
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // convertView is not reused, so a new row is inflated on every call.
            val view = inflater.inflate(
                R.layout.item_store_location_store, parent, false
            ) as TextView
            view.compoundDrawablePadding = drawablePadding
            val action = getItem(position)
            val actionText = dataAnnotationsHelper.getDisplayTextForEnum(action)
            view.text = actionText
            // Puts the action's icon in the start slot at its intrinsic size; zero in the other
            // three slots means no drawable there.
            view.setCompoundDrawablesWithIntrinsicBounds(
                dataAnnotationsHelper.getResourceIdForEnum(action), 0, 0, 0
            )
            return view
        }
    }

    companion object {
        private const val EXTRA_STORE_LOCATION =
            "nz.co.garvatia.wow.screens.stores.EXTRA_STORE_LOCATION"

        /**
         * Wraps the Store in arguments so it is available when a row is tapped and is restored
         * with the fragment.
         */
        fun newInstance(location: Store): StoreActionPickerDialog {
            val args = Bundle()
            args.putParcelable(EXTRA_STORE_LOCATION, location)

            val dialog = StoreActionPickerDialog()
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Implemented by the host activity or the parent fragment; it is only called when both the
     * store and the action resolved.
     */
    interface OnStoreActionSelectedListener {
        fun onStoreActionSelected(store: Store, action: StoreAction)
    }
}
