/*
 * Runs an address search screen: each edit to the search field is trimmed, compared
 * case-insensitively with the previous query, and sent to AddressSearchViewModel only when it is
 * non-blank. The activity observes two LiveData streams from that view model. Network status
 * toggles the spinner, list and help text, and the suggestions stream fills AddressSearchAdapter.
 * Picking a suggestion finishes with RESULT_OK and the suggestion as an extra, while manual entry
 * and close finish with their own result codes.
 */
package nz.co.garvatia.wow.screens.checkout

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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drateza.middleware.models.domain.AddressSuggestion
import dagger.hilt.android.AndroidEntryPoint
import java.util.ArrayList
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.addresses.viewdata.AddressSuggestionsData
import nz.co.garvatia.wow.screens.common.Status

@AndroidEntryPoint
class AddressSearchActivity : BaseActivity(), IAddressSuggestionClickListener {

    private val addressSearchViewModel: AddressSearchViewModel by viewModels()
    private lateinit var mAddressSearch: EditText
    /**
     * Last query handled, kept after trimming. A new query equal to it ignoring case is dropped,
     * so " Main St" following "main st" sends nothing.
     */
    private var previousPredicate: String? = null
    private lateinit var mProgressBar: View
    private lateinit var mClear: View
    private lateinit var mAddressHelp: TextView
    private var addressSearchHelp: String? = null
    private var emptyAddressSearchHelp: String? = null
    private lateinit var mRecyclerView: RecyclerView
    private var addressSearchAdapter: AddressSearchAdapter? = null

    override val analyticsName = "Address search"

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_address)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        addressSearchHelp = getString(R.string.address_search_help)
        emptyAddressSearchHelp = getString(R.string.empty_address_search_help)

        mAddressSearch = findViewById(R.id.tv_address_search)
        mAddressSearch.requestFocus()
        mProgressBar = findViewById(R.id.progress_bar)
        mClear = findViewById(R.id.btn_clear)
        // setText("") fires the text watcher first, which hides this button and shows the help
        // text. Only then does clearResult empty the adapter.
        mClear.setOnClickListener {
            mAddressSearch.setText("")
            clearResult()
        }
        mAddressHelp = findViewById(R.id.address_search_help)
        mRecyclerView = findViewById(R.id.recycler_view)
        mRecyclerView.addItemDecoration(SimpleDividerItemDecoration(this))
        addressSearchAdapter = AddressSearchAdapter(this)

        mRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Every edit reaches doSearchAddress, and the deduplication there keeps repeated identical
        // queries from being sent to the view model again.
        mAddressSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                doSearchAddress(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        mRecyclerView.adapter = addressSearchAdapter

        subscribeUI(addressSearchViewModel)
    }

    private fun doSearchAddress(p: String?) {
        // Trimming removes every character up to and including space at both ends, control
        // characters such as newlines included, so "  12 High St\n" becomes "12 High St".
        val searchPredicate: String? = p?.trim { it <= ' ' }

        // On the first call previousPredicate is null, so the check is skipped; an empty query
        // following an empty query returns here.
        if (previousPredicate != null && previousPredicate.equals(searchPredicate, ignoreCase = true)) {
            return
        }

        previousPredicate = searchPredicate

        // A blank query is not sent to the view model. The list keeps its contents, and the help
        // text is shown instead.
        if (searchPredicate != null && !searchPredicate.isBlank()) {
            mClear.visibility = View.VISIBLE
            addressSearchViewModel.setQuery(searchPredicate)
        } else {
            hideClearButton()
            showHelpText()
        }
    }

    private fun subscribeUI(addressSearchViewModel: AddressSearchViewModel) {
        addressSearchViewModel.addressSuggestionsLiveData.observe(this) {
            setAddressSuggestionsData(it)
        }
        // Only LOADING and FAILED change the views here; the suggestions observer calls
        // showContent once results arrive.
        addressSearchViewModel.networkStateLiveData.observe(this, { networkState ->
            when (networkState?.status) {
                Status.LOADING -> {
                    // The list is emptied before the spinner shows, so stale suggestions are gone
                    // when the results for the new query arrive.
                    clearResult()
                    showLoading()
                }
                Status.FAILED -> {
                    showHelpText()
                }
                else -> { /* Do Nothing */ }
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
     * The list stays visible alongside the help text. The general help appears when the field is
     * blank or the adapter does not report an empty list, including when the adapter is null. The
     * empty-result help appears only for non-blank text with an empty adapter.
     */
    private fun showHelpText() {
        mProgressBar.visibility = View.GONE
        mRecyclerView.visibility = View.VISIBLE
        val isEmptySearchText: Boolean = mAddressSearch.text.toString().isBlank()
        if (isEmptySearchText || addressSearchAdapter?.isEmptySuggestion() != true) {
            mAddressHelp.text = addressSearchHelp
        } else {
            mAddressHelp.text = emptyAddressSearchHelp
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

    private fun setAddressSuggestionsData(result: AddressSuggestionsData?) {
        val addressSuggestions = result?.addressSuggestions ?: ArrayList()
        // A null result becomes an empty list. The flag passed to the adapter is true unless
        // lessThanFourChars is true.
        addressSearchAdapter?.setAddressSuggestions(addressSuggestions, result?.lessThanFourChars != true)
        showContent()
        // With lessThanFourChars true, no help is shown even for an empty list. A longer query
        // such as "zzzzz" that returns nothing reaches showHelpText, which picks the empty-result
        // help.
        if (addressSuggestions.isEmpty() && result?.lessThanFourChars != true) {
            showHelpText()
        } else {
            hideHelpText()
        }
    }

    override fun onAddressSuggestionSelected(addressSuggestion: AddressSuggestion) {
        analytics.googleTracker().trackGAEvent("Checkout", "Create Delivery Address", "Auto", 0L)
        val resultIntent = Intent().apply {
            // The caller reads the chosen suggestion back under the key "ADDRESS_SUGGESTION".
            putExtra("ADDRESS_SUGGESTION", addressSuggestion)
        }
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    override fun onEnterAddressManuallyClicked() {
        analytics.googleTracker().trackGAEvent("Checkout", "Create Delivery Address", "Manual", 0L)
        // Result code telling the caller to open manual address entry
        setResult(1010)
        finish()
    }

    /**
     * Draws a divider across the list's padded width just below each visible child's bottom
     * margin, at the drawable's intrinsic height.
     */
    class SimpleDividerItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
        private val divider: Drawable?

        init {
            divider = ContextCompat.getDrawable(context, R.drawable.line_divider)
        }

        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            // Without an adapter itemCount is 0, so no child index equals -1 and every visible
            // child gets a divider.
            val itemCount = parent.adapter?.itemCount ?: 0
            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight
            val childCount = parent.childCount
            for (i in 0 until childCount) {
                // Skips the child whose index equals itemCount - 1. With 5 items all on screen,
                // dividers appear under children 0 to 3.
                if (i != itemCount - 1) {
                    val child = parent.getChildAt(i)
                    val params = child.layoutParams as RecyclerView.LayoutParams
                    val top = child.bottom + params.bottomMargin
                    // If the drawable failed to load, divider is null and nothing is drawn.
                    divider?.apply {
                        val bottom = top + intrinsicHeight
                        setBounds(left, top, right, bottom)
                        draw(c)
                    }
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Close sets result code 1000 and then falls through to super.onOptionsItemSelected;
            // this branch does not return true.
            R.id.action_close -> {
                // Result code telling the caller the search was closed
                setResult(1000)
                finish()
            }
            android.R.id.home -> {
                // The up arrow is handled as a back press and consumed here, and no result code is
                // set in this branch.
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
