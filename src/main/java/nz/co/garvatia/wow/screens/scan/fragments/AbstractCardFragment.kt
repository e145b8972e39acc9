/*
 * Shows a gift card's balance, barcode number and expiry date from a Bolt parcel stored under the
 * "BOLT" key. The Bolt is read in onCreate, written back when state is saved so it survives
 * recreation, and bound to the views in onViewCreated, after onCreateView has inflated the
 * binding.
 */
package nz.co.garvatia.wow.screens.scan.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.drateza.coreui.utils.formatAsNZD
import com.drateza.middleware.models.response.containers.Bolt
import com.synovo.common.utils.getFormattedDateForApp
import nz.co.garvatia.wow.databinding.FragmentGiftCardBinding
import timber.log.Timber

abstract class AbstractCardFragment : Fragment() {

    private var bolt: Bolt? = null

    protected lateinit var viewBinding: FragmentGiftCardBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over the arguments. If both are absent, bolt stays null and every label
        // is left empty.
        bolt = savedInstanceState?.getParcelable("BOLT")
            ?: arguments?.getParcelable("BOLT")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        bolt?.let { outState.putParcelable("BOLT", it) }
        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewBinding = FragmentGiftCardBinding.inflate(inflater)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.balance.text = bolt?.giftCardBalance?.balance?.formatAsNZD()
        viewBinding.cardNumber.text = bolt?.giftCardBarcode
        val expiryDateRaw = bolt?.giftCardBalance?.expiry

        // A date that fails to parse is logged and then treated like a missing date, so the screen
        // still shows.
        val expiryDate = try {
            getFormattedDateForApp(expiryDateRaw)
        } catch (e: Exception) {
            Timber.e(e, "Failed to parse gift card expiry date value: $expiryDateRaw")
            null
        }

        // The value and its heading are hidden together, so an empty expiry label never shows.
        if (expiryDate.isNullOrEmpty()) {
            viewBinding.expiry.visibility = View.GONE
            viewBinding.expiryHead.visibility = View.GONE
        } else {
            viewBinding.expiry.text = expiryDate
        }
    }

    companion object
}
