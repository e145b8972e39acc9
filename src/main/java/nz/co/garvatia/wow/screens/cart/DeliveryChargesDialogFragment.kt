/*
 * Shows delivery charges in the price breakdown dialog layout inherited from
 * PriceBreakDownDialogFragment, filtered by two flags: click and collect, and oversized.
 * newInstance stores the flags as arguments; onCreate reads them back from saved state or
 * arguments, and onSaveInstanceState writes them again. onViewCreated shows the progress bar and
 * starts a fetch on the IO scheduler, with the result handled on the main thread. Charges whose id
 * matches both flags become rows with a bold type, description and bold cost, followed by a
 * summary row that may end in a learn-more link. An empty or failed response closes the dialog
 * instead.
 */
package nz.co.garvatia.wow.screens.cart

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import com.drateza.middleware.models.domain.DeliveryCharge
import com.drateza.middleware.models.response.containers.DeliveryChargesContainer
import com.drateza.middleware.services.WarehouseService
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import javax.inject.Inject
import nz.co.garvatia.wow.screens.cart.adapters.DiscountDetailsAdapter

@AndroidEntryPoint(PriceBreakDownDialogFragment::class)
class DeliveryChargesDialogFragment : Hilt_DeliveryChargesDialogFragment() {
    @Inject
    lateinit var warehouseService: WarehouseService
    /**
     * The two flags pick the substrings a charge id must contain: "collect" or "delivery", and
     * "oversized" or "standard".
     */
    private var isClickAndCollect = false
    private var isOversized = false
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var args: Bundle? = null
        // When the fragment is restored, saved state wins over the arguments; any missing key
        // falls back to false.
        if (savedInstanceState != null) {
            args = savedInstanceState
            isClickAndCollect = args!!.getBoolean(ARG_CLICK_N_COLLECT, false)
            isOversized = args.getBoolean(ARG_OVERSIZED, false)
        } else {
            args = arguments
            isClickAndCollect = args?.getBoolean(ARG_CLICK_N_COLLECT, false) ?: false
            isOversized = args?.getBoolean(ARG_OVERSIZED, false) ?: false
        }
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(ARG_CLICK_N_COLLECT, isClickAndCollect)
        outState.putBoolean(ARG_OVERSIZED, isOversized)
        super.onSaveInstanceState(outState)
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list stays hidden until data arrives; showDeliveryChargeContents swaps these
        // visibilities back once the rows are ready.
        recyclerView.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        fetchDeliveryCharges()
    }

    private fun fetchDeliveryCharges() {
        // The subscription is kept in compositeDisposable rather than dropped, so it can be
        // cleared along with the others held there.
        compositeDisposable.add(
            warehouseService.deliverCharges()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { deliveryChargeContent: DeliveryChargesContainer? ->
                        if (activity != null && isAdded) {
                            showContent(deliveryChargeContent)
                        }
                    }
                    ) { error: Throwable? ->
                        if (activity != null && isAdded) {
                            // Any error just closes the dialog, with no message shown.
                            dismissAllowingStateLoss()
                        }
                    }
        )
    }

    private fun showContent(deliveryChargesContainer: DeliveryChargesContainer?) {
        // A null container or an empty list closes the dialog; a null list passes this check and
        // is caught by the next method.
        if (deliveryChargesContainer == null || deliveryChargesContainer.deliveryCharges != null && deliveryChargesContainer.deliveryCharges!!.size == 0) {
            dismissAllowingStateLoss()
            return
        }
        showDeliveryChargeContents(deliveryChargesContainer)
    }

    private fun showDeliveryChargeContents(deliveryChargeContent: DeliveryChargesContainer?) {
        if (deliveryChargeContent == null || deliveryChargeContent.deliveryCharges == null || deliveryChargeContent.deliveryCharges!!.isEmpty()) {
            dismissAllowingStateLoss()
            return
        }
        val filteredDeliveryCharges = ArrayList<DeliveryCharge>()

        // Keep only the charges matching the fulfilment type and size category
        var szTitle: String? = null
        // For example, click and collect with a standard size keeps an id such as
        // "Collect_Standard", because its lowercased form contains both "collect" and "standard".
        val szClickNCollect = if (isClickAndCollect) "collect" else "delivery"
        val szCategory = if (isOversized) "oversized" else "standard"
        if (deliveryChargeContent != null && deliveryChargeContent.deliveryCharges != null) {
            for (o in deliveryChargeContent.deliveryCharges!!) {
                if (o.id != null &&
                    (o.id!!.lowercase(Locale.getDefault())).contains(szClickNCollect) &&
                    (o.id!!.lowercase(Locale.getDefault())).contains(szCategory)
                ) {
                    if (o.title != null) {
                        // If several charges match, the title of the last one with a non-null
                        // title is used.
                        szTitle = o.title
                    }
                    filteredDeliveryCharges.add(o)
                }
            }
        }
        // With no matching title, the title view keeps its existing text.
        if (szTitle != null) {
            title.text = szTitle
        }
        val textBuilderModels = ArrayList<DiscountDetailsAdapter.TextBuilderModel>()
        //Builds a list of model for created ShipMate Discount details.
        for (deliveryCharge in filteredDeliveryCharges) {
            // This continue also skips the summary and link row below, so a charge without prices
            // adds no rows at all.
            if (deliveryCharge.prices == null || deliveryCharge.prices != null && deliveryCharge.prices!!.isEmpty()) {
                continue
            }
            if (deliveryCharge.prices != null) {
                for (price in deliveryCharge.prices!!) {
                    // A price without a type is dropped; cost and description are optional and are
                    // passed on as null when absent.
                    if (price.type == null) {
                        continue
                    }
                    val strType = price.type
                    val strCost = price.cost
                    val strDescription = price.description
                    val spType = SpannableStringBuilder(strType)
                    spType.setSpan(
                        StyleSpan(Typeface.BOLD), 0, spType.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    var spCost: SpannableStringBuilder? = null
                    if (strCost != null) {
                        spCost = SpannableStringBuilder(strCost)
                        spCost.setSpan(
                            StyleSpan(Typeface.BOLD), 0, spCost.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    var spDescription: SpannableStringBuilder? = null
                    if (strDescription != null) {
                        spDescription = SpannableStringBuilder(strDescription)
                    }
                    textBuilderModels.add(
                        DiscountDetailsAdapter.DiscountDetailsModel(
                            spType,
                            spDescription,
                            spCost
                        )
                    )
                }
            }
            // Summary and link are joined into one row that follows the price rows of the same
            // charge.
            val shipMateText = SpannableStringBuilder()
            /* Build summary if available */if (!TextUtils.isEmpty(deliveryCharge.summary)) {
                shipMateText.append(deliveryCharge.summary)
            }

            // build learnMoreText if available
            if (!TextUtils.isEmpty(deliveryCharge.linkURL) && !TextUtils.isEmpty(deliveryCharge.linkLable)
            ) {
                // The ". " separator is only added when a summary comes before the link.
                if (shipMateText.length > 0) {
                    shipMateText.append(". ")
                }
                val shipMateUrl = deliveryCharge.linkURL
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(shipMateUrl))
                intent.data = Uri.parse(shipMateUrl)
                val clickableSpan: ClickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The analytics event is sent after the view activity is launched.
                        startActivity(intent)
                        analytics.googleTracker()
                            .trackGAEvent("Shipmate", "Learn More Clicked", "Learn More Clicked")
                    }
                }
                val start = shipMateText.length
                shipMateText.append(deliveryCharge.linkLable)
                // The clickable span covers only the appended label, not the summary before it.
                shipMateText.setSpan(clickableSpan, start, shipMateText.length, 0)
            }

            /* Add summary to the list only if it is available*/if (shipMateText.length > 0) {
                textBuilderModels.add(DiscountDetailsAdapter.TextBuilderModel(shipMateText))
            }
        }
        // The adapter receives the rows in order: for each matching charge, its price rows and
        // then its summary row.
        discountDetailsAdapter.setTextBuilderModels(textBuilderModels)
        recyclerView.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
    }

    companion object {
        private const val ARG_CLICK_N_COLLECT = "CLICK_N_COLLECT"
        private const val ARG_OVERSIZED = "OVERSIZED"

        /**
         * The flags go into the arguments bundle so they survive recreation before onCreate copies
         * them into fields.
         */
        fun newInstance(
            isClickAndCollect: Boolean,
            isOversized: Boolean
        ): DeliveryChargesDialogFragment {
            val args = Bundle()
            val fragment = DeliveryChargesDialogFragment()
            args.putBoolean(ARG_CLICK_N_COLLECT, isClickAndCollect)
            args.putBoolean(ARG_OVERSIZED, isOversized)
            fragment.arguments = args
            return fragment
        }
    }
}
