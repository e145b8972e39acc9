/*
 * A full-screen dialog with a single button that opens a website in a browser. It can't be
 * cancelled by touch or by the dialog's own back handling. Back presses go to the hosting activity
 * through IMaintenanceDialogEvents, so only the host decides what happens. Each resume sizes the
 * window to the stored screen dimensions and logs a "Maintenance Mode" screen view.
 */
package nz.co.garvatia.wow.dialogs

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.DialogFragment

import com.drateza.analytics.Analytics

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.WarehouseApp

@AndroidEntryPoint(DialogFragment::class)
class MaintenanceModeDialogFragment : Hilt_MaintenanceModeDialogFragment() {

    @Inject
    lateinit var analytics: Analytics

    /**
     * If the host activity doesn't implement this, back presses do nothing and the dialog stays
     * up.
     */
    interface IMaintenanceDialogEvents {
        fun onMaintenanceDialogBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialogFrag)
    }

    override fun onResume() {
        super.onResume()
        doDialogLayout()

        // Analytics
        analytics.googleTracker().trackScreen("Maintenance Mode")
        analytics.salesforceTracker().trackPageView("Maintenance Mode")
    }

    /**
     * Does the layout of the dialog: sizes it to the full screen dimensions.
     */
    private fun doDialogLayout() {
        val screenDimensions = WarehouseApp.instance?.screenDimensions
        // When the dimensions are unavailable, the window keeps the size set by the
        // FullScreenDialogFrag style.
        if (screenDimensions != null) {
            dialog?.window?.let { window ->
                window.setLayout(screenDimensions.x, screenDimensions.y)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The theme from onCreate is passed in. Overriding onBackPressed without calling super
        // replaces Dialog's default cancel, so back never closes the dialog on its own.
        return object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                (activity as? IMaintenanceDialogEvents)?.onMaintenanceDialogBackPressed()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val vu = inflater.inflate(R.layout.dialog_maintenance_mode, container, false)

        // Together with the back override, this leaves no user path out of the dialog except the
        // host's response.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)

        return vu
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        wireControls(view)
    }

    private fun wireControls(vu: View) {
        val goToWebButton = vu.findViewById<Button>(R.id.go_to_website)

        goToWebButton?.setOnClickListener {
            val urlLink = "https://www.shop.example/"
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(urlLink))
                .apply {
                    data = Uri.parse(urlLink)
                }

            // If no installed app can handle the view intent, startActivity throws
            // ActivityNotFoundException.
            startActivity(browserIntent)
        }
    }

    companion object {
        fun newInstance(): MaintenanceModeDialogFragment {
            return MaintenanceModeDialogFragment()
        }
    }
}
