/*
 * Shows a dialog listing coupons that failed validation, with a title and message built from that
 * list. The list arrives through the arguments set by newInstance, or from saved state when the
 * fragment is rebuilt, and it is written back on every save so it survives recreation. onCreate
 * loads the list and logs an invalid promo code event; onCreateView inflates the layout and looks
 * up the views, which onViewCreated then fills. onResume stretches the dialog window to the app's
 * recorded screen width.
 */
package nz.co.garvatia.wow.screens.cart

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.drateza.analytics.Analytics
import com.drateza.coreui.utils.TextFormatHelper
import com.drateza.middleware.models.domain.Coupon
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.WarehouseApp
import nz.co.garvatia.wow.dialogs.TitleLessDialogFragment

@AndroidEntryPoint(TitleLessDialogFragment::class)
class CouponValidationResultDialogFragment : Hilt_CouponValidationResultDialogFragment() {
    @Inject
    lateinit var analytics: Analytics
    /**
     * These view references are nullable and every later use goes through safe calls, so a missing
     * id leaves that part blank instead of crashing.
     */
    private var mTitle: TextView? = null
    private var mMessage: TextView? = null
    private var mBtnOk: View? = null
    /**
     * Set in onCreate and read in onViewCreated and onSaveInstanceState, which the fragment
     * lifecycle only calls after onCreate.
     */
    private lateinit var coupons: ArrayList<Coupon>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fall back to the arguments when the saved state holds no coupon list
        val args = if (savedInstanceState?.getParcelableArrayList<Parcelable>(EXTRA_COUPONS_LIST) != null) savedInstanceState else arguments

        // If neither bundle holds the list, an empty list is used, so the title plural is then
        // chosen for a count of 0.
        coupons = args?.getParcelableArrayList(EXTRA_COUPONS_LIST) ?: ArrayList()

        // Track event on google analytics
        analytics.googleTracker().trackGAEvent("Checkout", "Promo Code", "Invalid")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // put to state itself to make sure is visible under process death
        outState.putParcelableArrayList(EXTRA_COUPONS_LIST, coupons)
        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_product_validation, container, false)
        wireControls(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The count is passed both to select the plural form and as its format argument; for
        // example, two coupons give the quantity-2 form with 2 filled in.
        val quantityString = resources.getQuantityString(
            R.plurals.invalid_coupon_title,
            coupons.size,
            coupons.size
        )
        mTitle?.text = quantityString
        val msg = TextFormatHelper.getInstance().getFormattedMsgForInvalidCoupons(coupons)
        mMessage?.text = msg
    }

    private fun wireControls(vu: View) {
        mTitle = vu.findViewById<View>(R.id.tv_title) as TextView?
        mBtnOk = vu.findViewById(R.id.btn_ok)
        // Dismissing with state loss allowed avoids the exception a plain dismiss would throw if
        // the state was already saved.
        mBtnOk?.setOnClickListener { view -> dismissAllowingStateLoss() }
        mMessage = vu.findViewById<View>(R.id.tv_msg) as TextView?
    }

    override fun onResume() {
        super.onResume()
        // Done here rather than in onCreateView because the dialog window exists by now; the width
        // is reapplied on every resume.
        doDialogLayout()
    }

    private fun doDialogLayout() {
        // If the app instance or its screen dimensions are null, the window keeps its default
        // size.
        val screenDimensions = WarehouseApp.instance?.screenDimensions
        if (screenDimensions != null) {
            val dialog = dialog
            if (dialog != null) {
                val window = dialog.window
                window?.setLayout(screenDimensions.x, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    companion object {
        private const val EXTRA_COUPONS_LIST = "EXTRA_COUPONS_LIST"

        /**
         * The list travels in the arguments bundle so the system can rebuild the fragment with it.
         */
        fun newInstance(coupons: List<Parcelable?>): CouponValidationResultDialogFragment {
            val args = Bundle()
            args.putParcelableArrayList(EXTRA_COUPONS_LIST, coupons as ArrayList<out Parcelable?>?)
            val fragment = CouponValidationResultDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
