/*
 * Lets the user type an address query and pick a suggestion, then returns the choice to the caller
 * as an activity result. Each edit goes through doSearchAddress, which trims the query and drops
 * repeats before passing it to AddressSearchViewModel. The view model's suggestion and
 * network-state LiveData then fill the adapter and switch the screen between loading, content and
 * help-text states. Adapter callbacks finish the activity with either RESULT_OK plus the address
 * id, or RC_MANUAL_ENTRY plus the availability flag. subscribeUI runs last in onCreate because its
 * observers touch the views and adapter set up before it.
 */
package nz.co.garvatia.wow.screens.addresses

import nz.co.garvatia.wow.shared.AbstractBaseActivity
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.network.Status
import com.drateza.feature.addresses.ui.AddressSearchAdapter
import com.drateza.feature.addresses.ui.AddressSearchViewModel
import com.drateza.feature.addresses.ui.viewdata.AddressSuggestionViewData
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R

@AndroidEntryPoint(AbstractBaseActivity::class)
class AddressSearchActivity : Hilt_AddressSearchActivity(), AddressSearchAdapter.IAddressSuggestionClickListener {

    private val addressSearchViewModel by viewModels<AddressSearchViewModel>()

    /**
     * Read from the launching intent and passed to AddressSearchAdapter.
     */
    private var isFromCheckout = false
    private var addressSearchHelp: String? = null
    private var emptyAddressSearchHelp: String? = null
    private lateinit var mAddressSearch: EditText
    private lateinit var mProgressBar: View
    private lateinit var mClear: View
    private lateinit var mAddressHelp: TextView
    private lateinit var mRecyclerView: RecyclerView

    private var addressSearchAdapter: AddressSearchAdapter? = null
    /**
     * Last trimmed query sent on, kept so that case-insensitive repeats of it are ignored.
     */
    private var previousPredicate: String? = null

    companion object {
        private const val IS_FROM_CHECKOUT = "IS_FROM_CHECKOUT"
        internal const val ADDRESS_SUGGESTION = "ADDRESS_SUGGESTION"
        private const val IS_TEMP_ADDRESS_FUNCTION_AVAILABLE = "IS_TEMP_ADDRESS_FUNCTION_AVAILABLE"
        /**
         * These two are passed to setResult as result codes, not request codes, so the caller can
         * tell close (1000) and manual entry (1010) apart from RESULT_OK (-1).
         */
        private const val RC_ADDRESS_CREATE = 1000
        private const val RC_MANUAL_ENTRY = 1010
    }

    override val analyticsName: String = "Address search"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_address)

        val supportActionBar = supportActionBar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        addressSearchHelp = getString(R.string.address_search_help)
        emptyAddressSearchHelp = getString(R.string.empty_address_search_help)

        mAddressSearch = findViewById(R.id.tv_address_search)
        mAddressSearch.requestFocus()

        mProgressBar = findViewById(R.id.progress_bar)

        mClear = findViewById(R.id.btn_clear)
        // The TextWatcher is registered by the time this runs, so setText("") reaches
        // doSearchAddress with a blank query, which hides this button and shows help. clearResult
        // then empties the adapter.
        mClear.setOnClickListener {
            mAddressSearch.setText("")
            clearResult()
        }

        isFromCheckout = intent.getBooleanExtra(IS_FROM_CHECKOUT, false)
        mAddressHelp = findViewById(R.id.address_search_help)
        mRecyclerView = findViewById(R.id.recycler_view)
        mRecyclerView.addItemDecoration(SimpleDividerItemDecoration(this))

        addressSearchAdapter = AddressSearchAdapter(this, isFromCheckout)
        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.layoutManager = manager

        // Fires for every change, including programmatic setText, and each one is routed through
        // doSearchAddress.
        mAddressSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                doSearchAddress(editable.toString())
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        })
        mRecyclerView.adapter = addressSearchAdapter

        subscribeUI(addressSearchViewModel)
    }

    private fun doSearchAddress(p: String?) {
        val predicate = p?.trim()

        // Example: after "Main St" was sent, typing a trailing space gives "main st" after trim,
        // which equals it ignoring case, so nothing is re-queried. A null predicate never matches
        // here.
        if (previousPredicate != null && predicate != null && previousPredicate.equals(predicate, true)) {
            // Ignore repeated events
            return
        }

        previousPredicate = predicate

        // A blank query only swaps in the default help text. Results already in the adapter are
        // not cleared here.
        if (predicate.isNullOrBlank()) {
            hideClearButton()
            showHelpText()

        } else {
            mClear.visibility = View.VISIBLE
            // Results come back asynchronously through addressSuggestionsLiveData, not from this
            // call.
            addressSearchViewModel.setQuery(predicate)
        }
    }

    private fun subscribeUI(addressSearchViewModel: AddressSearchViewModel) {
        addressSearchViewModel.addressSuggestionsLiveData.observe(this, Observer {
            setResult(it)
        })

        addressSearchViewModel.networkStateLiveData.observe(this, Observer { networkState ->
            when (networkState?.status) {
                Status.LOADING -> {
                    clearResult()
                    showLoading()
                }
                Status.FAILED -> {
                    showHelpText()
                }
                else -> {}
            }
        })
    }

    private fun showLoading() {
        mProgressBar.visibility = View.VISIBLE
        mRecyclerView.visibility = View.GONE
        mAddressHelp.visibility = View.GONE
    }

    private fun showContent() {
        mProgressBar.visibility = View.GONE
        mRecyclerView.visibility = View.VISIBLE
        mAddressHelp.visibility = View.GONE
    }

    /**
     * The message depends on the first AddManually entry in result: isFunctionAvailable true gives
     * the unavailable message, false gives the empty-search help, and no such entry gives the
     * general help. The recycler stays visible, so rows such as AddManually remain shown above the
     * text.
     */
    private fun showHelpText(result: List<Any?> = emptyList()) {
        mProgressBar.visibility = View.GONE
        mRecyclerView.visibility = View.VISIBLE

        val addManually = result.filterIsInstance<AddressSuggestionViewData.AddManually>().getOrNull(0)
        mAddressHelp.text = when {
            addManually?.isFunctionAvailable == true -> getString(R.string.error_msg_address_search_is_unavailable)
            addManually?.isFunctionAvailable == false -> emptyAddressSearchHelp
            else -> addressSearchHelp
        }

        mAddressHelp.visibility = View.VISIBLE
    }

    private fun hideHelpText() {
        mAddressHelp.visibility = View.GONE
    }

    private fun clearResult() {
        addressSearchAdapter?.clear()
    }

    private fun hideClearButton() {
        mClear.visibility = View.INVISIBLE
    }

    /**
     * This list overload is separate from Activity.setResult(Int, Intent). It shows the rows
     * first, then adds help text when the list holds no Address entries, for example a list with
     * only an AddManually row.
     */
    private fun setResult(result: List<AddressSuggestionViewData>) {
        addressSearchAdapter?.setAddressSuggestions(result)
        showContent()
        val trueSuggestions = result.filterIsInstance<AddressSuggestionViewData.Address>()
        if (trueSuggestions.isEmpty()) {
            showHelpText(result)
        } else {
            hideHelpText()
        }
    }

    override fun onAddressSuggestionSelected(addressId: String) {
        analytics.googleTracker().trackGAEvent("Checkout", "Create Delivery Address", "Auto", 0L)
        val result = Intent()
        result.putExtra(ADDRESS_SUGGESTION, addressId)
        // The caller reads the selected id under ADDRESS_SUGGESTION.
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun onEnterAddressManuallyClicked(isFunctionAvailable: Boolean) {
        analytics.googleTracker().trackGAEvent("Checkout", "Create Delivery Address", "Manual", 0L)
        val intent = Intent()
        intent.putExtra(IS_TEMP_ADDRESS_FUNCTION_AVAILABLE, isFunctionAvailable)
        // Uses the custom code instead of RESULT_OK, so the caller handles manual entry on its own
        // path.
        setResult(RC_MANUAL_ENTRY, intent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                // No result is set on this path, so the caller receives the default
                // RESULT_CANCELED.
                onBackPressed()
                return true
            }
            R.id.action_close -> {
                // Falls through to super after finishing, because this branch does not return
                // true.
                setResult(RC_ADDRESS_CREATE)
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Draws a divider line under every child the check below does not skip, across the padded
     * width of the list.
     */
    class SimpleDividerItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

        private val divider: Drawable? = ContextCompat.getDrawable(context, R.drawable.line_divider)

        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            // With no adapter this is 0, so the last-item check compares against -1 and never
            // skips.
            val itemCount = parent.adapter?.itemCount ?: 0

            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight

            for (i in 0 until parent.childCount) {
                // This compares a child index with the adapter's last position. Example: 3 items
                // all on screen get dividers under children 0 and 1 only.
                if (i != itemCount - 1) {
                    val child = parent.getChildAt(i)

                    val params = child.layoutParams as RecyclerView.LayoutParams

                    // The divider starts below the child's bottom margin and is as tall as the
                    // drawable's intrinsic height.
                    val top = child.bottom + params.bottomMargin

                    divider?.let {
                        it.setBounds(left, top, right, top + it.intrinsicHeight)
                        it.draw(c)
                    }
                }
            }
        }
    }

}
