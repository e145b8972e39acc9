/*
 * Shows a checkout survey, either as an overlay that asks the user whether to open it or by
 * launching the survey URL straight away. newInstance puts the URL, the open-immediately flag and
 * the survey parameters in the arguments. onCreate reads them back, preferring saved state, and
 * onSaveInstanceState writes them out again. onCreateView either hides its layout and opens the
 * URL at once, or shows the start and decline buttons. Declining, or any result for the launched
 * URL, calls onOnlineOverlayExit on the host activity when the host implements the listener.
 */
package nz.co.garvatia.wow.screens.checkout

import androidx.fragment.app.Fragment
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.drateza.analytics.Analytics

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.extensions.openUrl
import nz.co.garvatia.wow.loyalty.ui.OnlineOverlayActionListener
import nz.co.garvatia.wow.screens.checkout.survey.SurveyParamData

@AndroidEntryPoint(Fragment::class)
class CheckoutSurveyFragment : Hilt_CheckoutSurveyFragment() {
    @Inject
    lateinit var analytics: Analytics
    private var onlineOverlayActionListener: OnlineOverlayActionListener? = null

    private var url: String? = null
    private var openImmediate: Boolean = false
    private var surveyParamData: SurveyParamData? = null

    private val analyticsScreenName = "survey"
    private val pageType = "payment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state wins over arguments, so values changed during the fragment's life, such as a
        // cleared openImmediate, survive recreation.
        url = savedInstanceState?.getString(ARG_URL) ?: arguments?.getString(ARG_URL)
        openImmediate = savedInstanceState?.getBoolean(ARG_OPEN_IMMEDIATE, false)
            ?: arguments?.getBoolean(ARG_OPEN_IMMEDIATE, false) ?: false
        // The safe cast gives null for a missing or differently typed entry, and the arguments
        // copy is then used instead.
        surveyParamData =
            savedInstanceState?.getSerializable(ARG_SURVEY_PARAM_DATA) as? SurveyParamData ?: arguments?.getSerializable(
                ARG_SURVEY_PARAM_DATA
            ) as? SurveyParamData
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_checkout_survey, container, false).apply {
        setupUi(this)

        if (openImmediate) {
            this.visibility = View.GONE
            this@CheckoutSurveyFragment.openUrl(
                url = getSurveyUrlWithParameters(url, surveyParamData),
                requestCode = OPEN_URL_REQUEST_CODE
            )
            // Cleared after launching, so a recreated view or a restore from saved state shows the
            // overlay instead of opening the URL a second time.
            openImmediate = false
        } else {
            this.visibility = View.VISIBLE
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the host does not implement the listener; the decline button and the result
        // handler then do nothing.
        onlineOverlayActionListener = context as? OnlineOverlayActionListener
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume under the screen name survey, with pageType payment.
        analytics.firebaseTracker().trackFirebaseScreen(
            analyticsScreenName,
            this,
            Bundle().apply {
                putString("pageType", pageType)
            }
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(ARG_URL, url)
        outState.putBoolean(ARG_OPEN_IMMEDIATE, openImmediate)
        outState.putSerializable(ARG_SURVEY_PARAM_DATA, surveyParamData)
        super.onSaveInstanceState(outState)
    }

    private fun setupUi(rootView: View) {
        rootView.findViewById<Button>(R.id.btn_start_survey).setOnClickListener {
            openUrl(
                url = getSurveyUrlWithParameters(url, surveyParamData),
                requestCode = OPEN_URL_REQUEST_CODE
            )
        }
        rootView.findViewById<Button>(R.id.btn_no_thanks).setOnClickListener {
            onlineOverlayActionListener?.onOnlineOverlayExit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code triggers the host's exit callback, so every return from the launched
        // survey leads to the same exit path.
        if (requestCode == OPEN_URL_REQUEST_CODE) {
            onlineOverlayActionListener?.onOnlineOverlayExit()
        }
    }

    /**
     * Returns url untouched when it is null, empty or has no parameter data. Otherwise, for
     * example, orderId 42 with the other optional fields null and both flags false appends
     * OrderID=42, IsTWLTransaction=false, IsMarketplaceTransaction=false and AppVersion to the
     * existing query.
     */
    private fun getSurveyUrlWithParameters(url: String?, paramData: SurveyParamData?): String? {
        if (url.isNullOrEmpty() || paramData == null) {
            return url
        }

        val paramsUrl = Uri.parse(url).buildUpon()

        // Optional fields are appended only when non-null, and Uri.Builder encodes each value.
        paramData.orderId?.let { paramsUrl.appendQueryParameter("OrderID", it) }
        paramData.loyaltyId?.let { paramsUrl.appendQueryParameter("loyaltyId", it) }
        paramData.crmId?.let { paramsUrl.appendQueryParameter("CRMId", it) }
        paramData.gaId?.let { paramsUrl.appendQueryParameter("GAId", it) }
        paramData.shippingValue?.let { paramsUrl.appendQueryParameter("Shipping", it.value) }
        // The two flags and the app version are always appended, even when the flags are false.
        paramsUrl.appendQueryParameter("IsTWLTransaction", paramData.hasTwlProducts.toString())
        paramsUrl.appendQueryParameter("IsMarketplaceTransaction", paramData.hasMpProducts.toString())
        paramsUrl.appendQueryParameter("AppVersion", "13.6.1")

        return paramsUrl.build().toString()
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the return from the survey launched through
         * openUrl.
         */
        const val OPEN_URL_REQUEST_CODE: Int = 9876
        private const val ARG_URL = "survey_url"
        private const val ARG_OPEN_IMMEDIATE = "open_url_immediate"
        private const val ARG_SURVEY_PARAM_DATA = "survey_param_data"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param surveyUrl A URL where the content is a web page that will be displayed inside a CustomTabs component.
         * @param openImmediate True if you want the page to be displayed immediately.
         * False if you want only an overlay layout which will ask the user if they want to open the URL.
         */
        fun newInstance(
            surveyUrl: String,
            openImmediate: Boolean,
            surveyData: SurveyParamData?
        ) =
            CheckoutSurveyFragment().apply {
                // Kept in arguments so that onCreate can still read the values after the system
                // recreates the fragment.
                arguments = Bundle().apply {
                    putString(ARG_URL, surveyUrl)
                    putBoolean(ARG_OPEN_IMMEDIATE, openImmediate)
                    putSerializable(ARG_SURVEY_PARAM_DATA, surveyData)
                }
            }
    }
}
