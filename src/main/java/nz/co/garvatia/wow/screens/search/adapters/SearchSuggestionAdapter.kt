/*
 * Drives the search suggestion list. Each SearchSuggestion is mapped to one of several row types,
 * and each row gets its own view holder and layout. setSearchSuggestions replaces the backing list
 * and the highlight term. getItemViewType then picks a row type from which fields are set,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder hands the item and the
 * adapter-wide term to that holder's bind. Every bind stores its item in the row's view tag, so
 * click listeners set up once per holder can forward the current item to
 * ISearchSuggestionSelectionListener. filterCurrentSuggestion narrows the list in place, and
 * setSearchSummary appends a row to the end.
 */
package nz.co.garvatia.wow.screens.search.adapters

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.imageprocessing.loadImageFromUrl
import com.drateza.coreui.screens.search.SearchSuggestionHeaderListItem
import com.drateza.coreui.utils.ImageUtils
import com.synovo.common.utils.getCurrencyFormattedPrice
import java.util.regex.Pattern
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.managers.impl.UserManager.RecentlyViewedProduct.IRecentlyViewedProductClickListener
import nz.co.garvatia.wow.screens.search.SearchSuggestion
import nz.co.garvatia.wow.screens.search.SearchSuggestionHistory
import nz.co.garvatia.wow.screens.search.SearchSuggestionReal
import timber.log.Timber

class SearchSuggestionAdapter(
    private val iSearchSuggestionSelectionListener: ISearchSuggestionSelectionListener,
    private val iRecentlyViewedProductClickListener: IRecentlyViewedProductClickListener
) : RecyclerView.Adapter<SearchSuggestionAdapter.SearchSuggestionViewHolder>() {

    /**
     * Single backing store that all positions index into. It is mutated in place by
     * setSearchSuggestions, setSearchSummary and filterCurrentSuggestion, so the reference itself
     * never changes.
     */
    private var searchSuggestions: MutableList<SearchSuggestion> = mutableListOf()
    /**
     * Term used by phrase rows to bold matches, where null means no bolding. setSearchSuggestions
     * turns a blank term into null, but filterCurrentSuggestion stores the raw text.
     */
    private var searchTerm: String? = null

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     * TYPE_UNKNOWN falls through to the base holder.
     */
    companion object {
        private const val TYPE_PHRASE_SUGGESTION = 0
        private const val TYPE_CATEGORY_SUGGESTION = 1
        private const val TYPE_PRODUCT_SUGGESTION = 2
        private const val TYPE_HISTORY_PHRASE_SUGGESTION = 3
        private const val TYPE_RECENTLY_VIEWED_PRODUCTS = 4
        private const val TYPE_CLEAR_SEARCH_HISTORY = 5
        private const val TYPE_SEARCH_RESULT_SUMMARY = 6
        private const val TYPE_HISTORY_CATEGORY_SUGGESTION = 7
        private const val TYPE_SEARCH_SUGGESTIONS_HEADER = 8
        private const val TYPE_RECENTLY_SEARCH_HEADER = 9
        private const val TYPE_UNKNOWN = 100
    }

    fun isEmptySuggestions() = searchSuggestions.size == 0

    /**
     * Clears and refills the existing list rather than swapping it, and a null list leaves it
     * empty. A term of "  " is stored as null, so no row gets bold text.
     */
    fun setSearchSuggestions(newSuggestions: List<SearchSuggestion>?, searchTerm: String? = null) {
        searchSuggestions.clear()
        newSuggestions?.let { searchSuggestions.addAll(it) }
        this.searchTerm = if (searchTerm.isNullOrBlank()) null else searchTerm
        // Full refresh, because the whole list was replaced and no per-item diff is available.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchSuggestionViewHolder {
        return when (viewType) {
            TYPE_PHRASE_SUGGESTION -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.row_phrase_suggestion, parent, false)
                PhraseSuggestionViewHolder(v, iSearchSuggestionSelectionListener)
            }
            // History phrases share the phrase layout, and PhraseSuggestionViewHolder.bind swaps
            // in the history icon by checking the suggestion's class.
            TYPE_HISTORY_PHRASE_SUGGESTION -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.row_phrase_suggestion, parent, false)
                HistoryPhraseSuggestionViewHolder(v, iSearchSuggestionSelectionListener)
            }
            // Both category kinds share one holder, whose bind reads category or historyCategory
            // depending on the suggestion's class.
            TYPE_CATEGORY_SUGGESTION, TYPE_HISTORY_CATEGORY_SUGGESTION -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.row_category_suggestion, parent, false)
                CategorySuggestionViewHolder(v, iSearchSuggestionSelectionListener)
            }
            TYPE_PRODUCT_SUGGESTION -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.row_product_suggestion, parent, false)
                ProductSuggestionViewHolder(v, iSearchSuggestionSelectionListener)
            }
            TYPE_SEARCH_RESULT_SUMMARY -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.row_result_summary, parent, false)
                SearchSummaryViewHolder(v, iSearchSuggestionSelectionListener)
            }
            TYPE_CLEAR_SEARCH_HISTORY -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.row_clear_history, parent, false)
                ClearHistoryViewHolder(v, iSearchSuggestionSelectionListener)
            }
            TYPE_RECENTLY_VIEWED_PRODUCTS -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.row_recently_viewed_products, parent, false)
                RecentlyViewedProductsViewHolder(v, iSearchSuggestionSelectionListener, iRecentlyViewedProductClickListener)
            }
            // Header rows are Compose views built in code instead of inflated, given full width
            // and content height inside the list.
            TYPE_SEARCH_SUGGESTIONS_HEADER -> {
                val v = ComposeView(parent.context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
                SearchSuggestionsHeaderViewHolder(v)
            }
            // Uses the same holder as the suggestions header, so this row also renders the item's
            // suggestedWord().
            TYPE_RECENTLY_SEARCH_HEADER -> {
                val v = ComposeView(parent.context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
                SearchSuggestionsHeaderViewHolder(v)
            }
            else -> {
                // Fallback for TYPE_UNKNOWN: the base holder only sets the tag, so the phrase
                // layout shows without bound text or click handling.
                val v = LayoutInflater.from(parent.context).inflate(R.layout.row_phrase_suggestion, parent, false)
                SearchSuggestionViewHolder(v, iSearchSuggestionSelectionListener)
            }
        }
    }

    override fun onBindViewHolder(holder: SearchSuggestionViewHolder, position: Int) {
        holder.bind(searchSuggestions[position], this.searchTerm)
    }

    override fun getItemCount(): Int = searchSuggestions.size

    /**
     * Appends without clearing, so calling it twice adds two rows. With 5 items the new row is
     * inserted at index 5.
     */
    fun setSearchSummary(suggestion: SearchSuggestion) {
        searchSuggestions.add(suggestion)
        notifyItemInserted(searchSuggestions.size - 1)
    }

    /**
     * Checks run in order and the first match wins. A SearchSuggestionReal with isClearHistory
     * true is always a clear row, and one with both suggestedPhrase and category set is shown as a
     * phrase.
     */
    override fun getItemViewType(position: Int): Int {
        val searchSuggestion = searchSuggestions[position]
        return when (searchSuggestion) {
            is SearchSuggestionHistory -> {
                when {
                    searchSuggestion.historyPhrase != null -> TYPE_HISTORY_PHRASE_SUGGESTION
                    searchSuggestion.historyCategory != null -> TYPE_HISTORY_CATEGORY_SUGGESTION
                    else -> TYPE_UNKNOWN
                }
            }
            is SearchSuggestionReal -> {
                when {
                    searchSuggestion.isClearHistory -> TYPE_CLEAR_SEARCH_HISTORY
                    searchSuggestion.recentlyViewedProducts != null -> TYPE_RECENTLY_VIEWED_PRODUCTS
                    searchSuggestion.searchSummary != null -> TYPE_SEARCH_RESULT_SUMMARY
                    searchSuggestion.suggestedPhrase != null -> TYPE_PHRASE_SUGGESTION
                    searchSuggestion.category != null -> TYPE_CATEGORY_SUGGESTION
                    searchSuggestion.product != null -> TYPE_PRODUCT_SUGGESTION
                    searchSuggestion.suggestionsHeader != null -> TYPE_SEARCH_SUGGESTIONS_HEADER
                    searchSuggestion.categoriesHeader != null -> TYPE_RECENTLY_SEARCH_HEADER
                    else -> TYPE_UNKNOWN
                }
            }
            else -> TYPE_UNKNOWN
        }
    }

    /**
     * Narrows the current list in place by removing items through the iterator, which avoids a
     * concurrent modification error. Removed items do not return when the text gets shorter until
     * setSearchSuggestions is called again. Any item whose suggestedWord() is null or blank is
     * removed whatever the text.
     */
    fun filterCurrentSuggestion(newSearchText: String) {
        this.searchTerm = newSearchText
        searchSuggestions
            .iterator()
            .apply {
                while (hasNext()) {
                    val it = this.next()
                    if (it.isMatches(newSearchText).not()) {
                        remove() // filter from existing list.
                    }
                }
            }
        notifyDataSetChanged()
    }

    /**
     * Case-insensitive literal substring test. Pattern.quote makes characters such as "+" literal,
     * so "c++" matches "C++ Book". Any regex failure counts as no match, so that item is filtered
     * out.
     */
    private fun SearchSuggestion.isMatches(term: String): Boolean {
        val suggestedWord = this.suggestedWord()
        if (suggestedWord == null || suggestedWord.isBlank()) return false
        try {
            val pattern = Pattern.compile("(?i)" + Pattern.quote(term))
            val matcher = pattern.matcher(suggestedWord)
            return matcher.find()
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Callbacks raised by row taps. Push-up is raised only by the button on phrase-based rows.
     */
    interface ISearchSuggestionSelectionListener {
        fun onSearchSuggestionSelected(searchSuggestion: SearchSuggestion)
        fun onSearchSuggestionPushUp(searchSuggestion: SearchSuggestion)
    }

    open class SearchSuggestionViewHolder(v: View, private val iSearchSuggestionSelectionListener: ISearchSuggestionSelectionListener?) : RecyclerView.ViewHolder(v) {
        private var searchTerm: String? = null
        /**
         * Protected so SearchSummaryViewHolder can colour its summary text.
         */
        protected val colorRed: Int = ResourcesCompat.getColor(v.resources, R.color.lick_red, null)

        private val colorMediumGrey: Int = ResourcesCompat.getColor(v.resources, R.color.lick_grey_medium, null)

        /**
         * Storing the item in itemView.tag lets listeners created once in init find whichever item
         * the recycled row currently shows. Subclasses call this first and then fill their own
         * views.
         */
        open fun bind(searchSuggestion: SearchSuggestion?, searchTerm: String?) {
            this.searchTerm = searchTerm
            itemView.tag = searchSuggestion
        }
    }

    /**
     * Open so the history and category holders reuse its click wiring, icon choice and bolded
     * text.
     */
    open class PhraseSuggestionViewHolder(v: View, iSearchSuggestionSelectionListener: ISearchSuggestionSelectionListener?) : SearchSuggestionViewHolder(v, iSearchSuggestionSelectionListener) {
        private val mButtonPushUp: View = v.findViewById(R.id.search_push_up)
        private val mHistoryIcon: ImageView = v.findViewById(R.id.history_icon)
        private val mTextView: TextView = v.findViewById(R.id.tv_suggestion)

        /**
         * Listeners read the tag at click time instead of capturing an item, which keeps them
         * correct after recycling.
         */
        init {
            itemView.setOnClickListener { view ->
                val tag = view.tag
                if (tag is SearchSuggestion) {
                    iSearchSuggestionSelectionListener?.onSearchSuggestionSelected(tag)
                }
            }
            // The button's listener reads the button's own tag, which bind sets separately from
            // itemView.tag.
            mButtonPushUp.setOnClickListener { view ->
                val tag = view.tag
                if (tag is SearchSuggestion) {
                    iSearchSuggestionSelectionListener?.onSearchSuggestionPushUp(tag)
                }
            }
        }

        override fun bind(searchSuggestion: SearchSuggestion?, searchTerm: String?) {
            super.bind(searchSuggestion, searchTerm)
            mButtonPushUp.tag = searchSuggestion
            if (searchSuggestion is SearchSuggestionHistory) {
                mHistoryIcon.setImageResource(R.drawable.icon_search_history)
            } else {
                mHistoryIcon.setImageResource(R.drawable.icon_search_suggestion)
            }
            // Uses suggestedWord(), so phrase, history and category rows all show text through the
            // same path.
            mTextView.text = getSuggestedPhrase(searchSuggestion?.suggestedWord(), searchTerm)
        }

        /**
         * Returns the phrase with every case-insensitive occurrence of the term bolded. For "Milk
         * and milkshake" and term "milk", matches start at 0 and 9, giving bold spans 0–4 and
         * 9–13. A null or blank phrase gives empty text, and a blank term gives the plain phrase.
         */
        private fun getSuggestedPhrase(phrase: String?, searchTerm: String?): SpannableStringBuilder {
            val spannableStringBuilder = SpannableStringBuilder()
            if (phrase == null || phrase.isBlank()) return spannableStringBuilder
            spannableStringBuilder.append(phrase)
            if (searchTerm.isNullOrBlank()) return spannableStringBuilder
            try {
                val pattern = Pattern.compile("(?i)" + Pattern.quote(searchTerm))
                val matcher = pattern.matcher(phrase)
                val lengthOfSearchTerm = searchTerm.length
                while (matcher.find()) {
                    val index = matcher.start()
                    spannableStringBuilder.setSpan(
                        StyleSpan(Typeface.BOLD), index, index + lengthOfSearchTerm, 0
                    )
                }
            } catch (e: Exception) {
                // On failure the phrase is still returned, keeping any spans already applied.
                Timber.e(e, "Suggestion : $phrase")
                Timber.e(e, "Search Term : $searchTerm")
                Timber.e(e, "Error while formatting Search Suggestion")
            }
            return spannableStringBuilder
        }
    }

    /**
     * Differs from its parent only in the view type that creates it; the history icon is chosen in
     * the parent's bind.
     */
    class HistoryPhraseSuggestionViewHolder(v: View, iSearchSuggestionSelectionListener: ISearchSuggestionSelectionListener) : PhraseSuggestionViewHolder(v, iSearchSuggestionSelectionListener)

    class CategorySuggestionViewHolder(v: View, iSearchSuggestionSelectionListener: ISearchSuggestionSelectionListener) : PhraseSuggestionViewHolder(v, iSearchSuggestionSelectionListener) {
        /**
         * Sub-line showing the parent category under the suggestion text.
         */
        private val mSubTextView: TextView = v.findViewById(R.id.tv_sub_suggestion)
        override fun bind(searchSuggestion: SearchSuggestion?, searchTerm: String?) {
            super.bind(searchSuggestion, searchTerm)

            // Real and history suggestions keep their category in differently named fields.
            val category = when (searchSuggestion) {
                is SearchSuggestionReal -> {
                    searchSuggestion.category
                }
                is SearchSuggestionHistory -> {
                    searchSuggestion.historyCategory
                }
                else -> null
            }

            val parentCategoryName = category?.parentCategoryName
            // Visibility is set in both branches because recycled rows may keep the previous
            // item's state. A parent of "Dairy" gives "in Dairy".
            if (parentCategoryName == null || parentCategoryName.isBlank()) {
                mSubTextView.visibility = View.GONE
            } else {
                mSubTextView.text = "in" + " " + category?.parentCategoryName
                mSubTextView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Product rows bind name, thumbnail and price but do no term bolding. The click listener on
     * the whole row is added in the secondary constructor.
     */
    class ProductSuggestionViewHolder : SearchSuggestionViewHolder {
        private val mThumbnail: ImageView = itemView.findViewById(R.id.image_product)
        private val mPrice: TextView = itemView.findViewById(R.id.price)
        private val mTextView: TextView = itemView.findViewById(R.id.tv_suggestion)

        constructor(v: View, iSearchSuggestionSelectionListener: ISearchSuggestionSelectionListener?) : super(v, iSearchSuggestionSelectionListener) {
            v.setOnClickListener { view ->
                val tag = view.tag
                if (tag is SearchSuggestion && iSearchSuggestionSelectionListener != null) iSearchSuggestionSelectionListener.onSearchSuggestionSelected(tag)
            }
        }

        override fun bind(searchSuggestion: SearchSuggestion?, searchTerm: String?) {
            super.bind(searchSuggestion, searchTerm)

            // For non-Real items, or a null product, the views keep whatever the recycled row
            // showed before.
            if (searchSuggestion !is SearchSuggestionReal) return
            val mealsRealProduct = searchSuggestion.product

            if (mealsRealProduct != null) {
                mTextView.text = mealsRealProduct.productName

                // A missing image URL is passed to ImageUtils as an empty string.
                val productUrl = mealsRealProduct.productImageUrl ?: ""

                val thumbnailUrl = ImageUtils.toThumbnailUrl(productUrl, mealsRealProduct.isMarketPlace)
                mThumbnail.loadImageFromUrl(thumbnailUrl)

                // A missing price counts as 0 and shows blank text. A price of 3.5F is formatted
                // through getCurrencyFormattedPrice(3.5).
                val roundedProductPrice = mealsRealProduct.priceInfo?.price ?: 0F
                if (roundedProductPrice > 0F) {
                    mPrice.text = getCurrencyFormattedPrice(roundedProductPrice.toDouble())
                } else {
                    mPrice.text = ""
                }
            }
        }
    }

    /**
     * Row linking to the full results for a term, coloured red with the quoted term in bold.
     */
    class SearchSummaryViewHolder(v: View, iSearchSuggestionSelectionListener: ISearchSuggestionSelectionListener?) : SearchSuggestionViewHolder(v, iSearchSuggestionSelectionListener) {
        private val mResultSummary: TextView = v.findViewById(R.id.tv_result_summary)

        init {
            v.setOnClickListener { view ->
                val tag = view.tag
                if (tag is SearchSuggestion) {
                    iSearchSuggestionSelectionListener?.onSearchSuggestionSelected(tag)
                }
            }
        }

        override fun bind(searchSuggestion: SearchSuggestion?, searchTerm: String?) {
            super.bind(searchSuggestion, searchTerm)
            if (searchSuggestion !is SearchSuggestionReal) return
            val productsDataContainer = searchSuggestion.searchSummary
            // The shown term comes from the summary object, not from the adapter's term, and
            // shadows the parameter.
            val searchTerm = productsDataContainer?.searchTerm
            if (searchTerm != null) {
                val spannableStr = SpannableStringBuilder()
                spannableStr.append("See all results for ")
                appendSearchTerm(spannableStr, searchTerm)
                mResultSummary.setTextColor(colorRed)
                mResultSummary.text = spannableStr
                mResultSummary.visibility = View.VISIBLE
            } else {
                mResultSummary.visibility = View.GONE
            }
        }

        /**
         * Bolds the quoted term including its quote marks. After "See all results for " (20
         * chars), the term "milk" spans 20 to 26. Exclusive-exclusive flags keep text appended
         * later at either edge from turning bold.
         */
        private fun appendSearchTerm(spannableStr: SpannableStringBuilder, searchTerm: String) = spannableStr.run {
            val startIndex = length
            append("\"").append(searchTerm).append("\"")
            val endIndex = length
            setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            this
        }
    }

    /**
     * Both the row and its clear button report a selection with the same item, and the listener
     * tells it apart by its isClearHistory flag.
     */
    class ClearHistoryViewHolder(
        v: View,
        iSearchSuggestionSelectionListener: ISearchSuggestionSelectionListener?
    ) : SearchSuggestionViewHolder(v, iSearchSuggestionSelectionListener) {

        private val mClearSearchHistory = v.findViewById<View>(R.id.clear_search_history)

        init {
            itemView.setOnClickListener { view ->
                val tag = view.tag
                if (tag is SearchSuggestion) {
                    iSearchSuggestionSelectionListener?.onSearchSuggestionSelected(tag)
                }
            }

            mClearSearchHistory.setOnClickListener { view ->
                val tag = view.tag
                if (tag is SearchSuggestion) {
                    iSearchSuggestionSelectionListener?.onSearchSuggestionSelected(tag)
                }
            }
        }

        override fun bind(searchSuggestion: SearchSuggestion?, searchTerm: String?) {
            super.bind(searchSuggestion, searchTerm)
            // The clear button's listener reads the button's own tag, so it is set here alongside
            // itemView.tag.
            mClearSearchHistory.tag = searchSuggestion
        }
    }

    /**
     * No click handling; the Compose content is replaced on every bind with the current item's
     * word.
     */
    class SearchSuggestionsHeaderViewHolder(private val v: View) : SearchSuggestionViewHolder(v, null) {
        override fun bind(searchSuggestion: SearchSuggestion?, searchTerm: String?) {
            super.bind(searchSuggestion, searchTerm)
            (v as ComposeView).setContent {
                // A null suggestion or word is shown as an empty string.
                val searchTerm = searchSuggestion?.suggestedWord().orEmpty()
                SearchSuggestionHeaderListItem(searchTerm)
            }
        }
    }

    /**
     * Shows recently viewed products in a nested horizontal list, with taps going to
     * IRecentlyViewedProductClickListener.
     */
    class RecentlyViewedProductsViewHolder(
        v: View,
        iSearchSuggestionSelectionListener: ISearchSuggestionSelectionListener,
        iRecentlyViewedProductClickListener: IRecentlyViewedProductClickListener
    ) : SearchSuggestionViewHolder(v, iSearchSuggestionSelectionListener) {

        private val mRecentlyViewedRecyclerView = v.findViewById<RecyclerView>(R.id.rv_recently_viewed_products)

        /**
         * One nested adapter per holder, reused across binds through setData.
         */
        private val adapter = RecentlyViewedProductsAdapter(iRecentlyViewedProductClickListener)

        /**
         * Set up once per holder so rebinding does not stack extra item decorations.
         */
        init {
            mRecentlyViewedRecyclerView.layoutManager = LinearLayoutManager(v.context, LinearLayoutManager.HORIZONTAL, false)
            mRecentlyViewedRecyclerView.addItemDecoration(RecentlyViewedProductsItemDecorator(itemView.context))
            mRecentlyViewedRecyclerView.adapter = adapter
        }

        override fun bind(searchSuggestion: SearchSuggestion?, searchTerm: String?) {
            super.bind(searchSuggestion, searchTerm)
            if (searchSuggestion !is SearchSuggestionReal) return
            val recentlyViewedProducts = searchSuggestion.recentlyViewedProducts
            // Hides the row when there is nothing to show. Visibility is restored in the other
            // branch because holders are recycled.
            if (recentlyViewedProducts.isNullOrEmpty()) {
                itemView.visibility = View.GONE
            } else {
                itemView.visibility = View.VISIBLE
                adapter.setData(recentlyViewedProducts)
            }
        }
    }

    /**
     * Spacing for the horizontal list: the first item gets full left padding and the others half,
     * while the last item also gets full right padding. With 3 items the lefts are full, half,
     * half, and only item 2 has a right inset. A single item gets full padding on both sides.
     */
    private class RecentlyViewedProductsItemDecorator(context: Context) : RecyclerView.ItemDecoration() {

        private val horizontalPadding = context.resources.getDimensionPixelSize(R.dimen.horizontal_padding)
        private val halfHorizontalPadding = context.resources.getDimensionPixelSize(R.dimen.half_horizontal_padding)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            val adapter = parent.adapter
            if (position == 0) {
                outRect.left = horizontalPadding
            } else {
                outRect.left = halfHorizontalPadding
            }
            // Only the last item gets a right inset; every other item keeps the right value left
            // by super, which is zero.
            if (adapter != null && position == adapter.itemCount - 1) {
                outRect.right = horizontalPadding
            }
        }
    }
}
