/*
 * Turns a category URL into a navigation target by asking the decoder repository to decode it and
 * classifying the first node of the returned category tree. Two LiveData streams are published:
 * the request state and the decoded result. A call to getDecodedCategoryData sets LOADING,
 * percent-encodes the URL, subscribes on the io scheduler and handles the reply on the ui
 * scheduler. Every outcome except a connectivity failure ends in exactly one result setter, with a
 * plain URL result as the fallback for missing or unrecognised data.
 */
package nz.co.garvatia.wow.screens.deeplink

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.drateza.coreui.network.NetworkState
import com.drateza.middleware.models.response.bands.Content
import com.drateza.middleware.models.response.category.Category
import com.drateza.middleware.models.response.category.CategoryType
import com.drateza.middleware.models.response.category.Filter
import com.drateza.middleware.models.response.containers.DecodedCategoryContainer
import com.drateza.middleware.networking.NoConnectivityException
import com.synovo.common.rx.SchedulerProvider
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.disposables.CompositeDisposable
import java.net.URLEncoder
import javax.inject.Inject
import nz.co.garvatia.wow.screens.deeplink.DecodedCategoryType.DECODED_CATEGORY_APP_LINK
import nz.co.garvatia.wow.screens.deeplink.DecodedCategoryType.DECODED_CATEGORY_PAGE_LINK
import nz.co.garvatia.wow.screens.deeplink.DecodedCategoryType.DECODED_CATEGORY_PLP
import nz.co.garvatia.wow.screens.deeplink.DecodedCategoryType.DECODED_CATEGORY_URL
import nz.co.garvatia.wow.screens.deeplink.DecodedCategoryType.DECODED_VENDOR_PLP
import nz.co.garvatia.wow.utils.FacetMapper

@HiltViewModel
class DeepLinkDecoderViewModel @Inject constructor(
    private val decoderRepository: DecoderRepository,
    private val schedulerProvider: SchedulerProvider
) : ViewModel() {

    /**
     * Written through value assignments, which run on the ui scheduler's thread after observeOn.
     */
    private val decodeRequestStateInternal = MutableLiveData<NetworkState>()
    val decodeRequestState: LiveData<NetworkState> = decodeRequestStateInternal
    private val decodeResultInternal = MutableLiveData<DeepDelegatorLinkCategoryResponse>()
    val decodeResult: LiveData<DeepDelegatorLinkCategoryResponse> = decodeResultInternal

    /**
     * Holds every request's subscription so onCleared can dispose all of them at once.
     */
    private var decodeCategoryDisposable: CompositeDisposable = CompositeDisposable()

    fun getDecodedCategoryData(categoryUrl: String) {
        // Drops a new call while a request is still LOADING, so at most one decode runs at a time.
        if (decodeRequestState.value == NetworkState.LOADING) {
            return
        }
        this.performRequest(categoryUrl)
    }

    private fun performRequest(categoryUrl: String) {
        val networkState = NetworkState.LOADING
        decodeRequestStateInternal.value = networkState
        val decodedCategoryUrl = URLEncoder.encode(categoryUrl, "UTF-8")
        decodeCategoryDisposable.add(
            decoderRepository
                .getDecodedCategoryData(decodedCategoryUrl)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { decodedCategoryContainer -> onCategoryDecodeSuccess(decodedCategoryContainer) },
                    { t -> onCategoryDecodeFailed(t) }
                )
        )
    }

    /**
     * LOADED is set before classification, so observers see it even when the result is the URL
     * fallback.
     */
    private fun onCategoryDecodeSuccess(decodedCategoryContainer: DecodedCategoryContainer) {
        decodeRequestStateInternal.value = NetworkState.LOADED
        val categoryTree = decodedCategoryContainer.categoryTree
        // With a null or empty tree there is no node to classify.
        if (categoryTree == null || categoryTree.isEmpty()) {
            setCategoryTypeUrlResponse()
            return
        }

        val initialCategory = categoryTree.first()
        val categoryContent: Content? = initialCategory.categoryContent
        val type = categoryContent?.type

        // Checks run in a fixed order: APPLINK, then PAGELINK, then nodes with no content at all.
        // Nodes with content of any other type fall through to the URL result.
        if (type == CategoryType.APPLINK.value) {
            setCategoryTypeAppLink(initialCategory)
        } else {
            if (type == CategoryType.PAGELINK.value) {
                setCategoryTypePageLink(initialCategory)
            } else if (categoryContent == null) {
                val productCount: Int? = initialCategory.productCount
                val categoryVendor = initialCategory.categoryVendor

                // A vendor wins over a product count, so a node with both becomes a vendor page.
                if (categoryVendor != null) {
                    setCategoryTypeVendorPageResponse(categoryVendor.vendorName)
                } else {
                    // A null or zero product count gives the URL fallback instead of an empty
                    // product list.
                    if (productCount != null && productCount > 0) {
                        val filterList = getFormattedFilterList(decodedCategoryContainer)
                        val sort = decodedCategoryContainer.sort.orEmpty()
                        setCategoryTypeProductListPageResponse(initialCategory, filterList, sort)
                    } else {
                        setCategoryTypeUrlResponse()
                    }
                }
            } else {
                setCategoryTypeUrlResponse()
            }

        }
    }

    /**
     * A connectivity failure only changes the request state and publishes no result. Any other
     * error is treated as an undecodable link.
     */
    private fun onCategoryDecodeFailed(t: Throwable) {
        if (t is NoConnectivityException) {
            val networkStateError = NetworkState.error(t)
            decodeRequestStateInternal.value = networkStateError
            return
        }
        setCategoryTypeUrlResponse()
    }

    /**
     * Builds one "key:v1|v2" string per filter. For example, values ["a","b"] give "<mapped
     * key>:a|b". Filters with null values are skipped, and a null name leaves the key empty, as in
     * ":a|b".
     */
    private fun getFormattedFilterList(decodedCategoryContainer: DecodedCategoryContainer): ArrayList<String> {
        val filters = arrayListOf<String>()
        val categoryFilters = decodedCategoryContainer.filters
        if (categoryFilters != null) {
            for (filter in categoryFilters) {
                // Mutates the filter in place before its values are read, so price ranges enter
                // the output already closed.
                correctRangeFormatIfPriceFilter(filter)
                val name = filter.name?.let { FacetMapper.getFilterAsCorrectQueryParamKey(it) }.orEmpty()
                val values = filter.values
                if (values != null) {
                    val valuesString = values.joinToString("|")
                    filters.add("$name:$valuesString")
                }
            }
        }
        return filters
    }

    private fun correctRangeFormatIfPriceFilter(filter: Filter) {
        if (filter.name != null && filter.name == "price") {
            // An open-ended price range such as "(10..)" gets an explicit upper bound
            val updatedFilterValues = filter.values?.map { value ->
                val rangeParts = value.replace("(", "").replace(")", "").split("..")
                // Parentheses are stripped before the split. For example, "(10..)" becomes "10..",
                // splits to ["10",""] and is rewritten as "(10..99999999)". "(10..50)" splits to
                // ["10","50"] and is kept.
                if (rangeParts.size == 2 && rangeParts[1].isEmpty()) {
                    "(" + rangeParts[0] + "..99999999)"
                } else {
                    value
                }
            }
            // A null values list stays null because map is only applied through the safe call.
            filter.values = updatedFilterValues
        }
    }


    private fun setCategoryTypeUrlResponse() {
        // The fallback result carries only its type; every other field keeps its default.
        val categoryResponse = DeepDelegatorLinkCategoryResponse(DECODED_CATEGORY_URL)
        this.decodeResultInternal.value = categoryResponse
    }

    private fun setCategoryTypeProductListPageResponse(category: Category, filters: ArrayList<String>, sortby: String) {
        // Arguments are positional; the third is passed as null.
        val categoryResponse = DeepDelegatorLinkCategoryResponse(DECODED_CATEGORY_PLP, category, null, filters, sortby)
        this.decodeResultInternal.value = categoryResponse
    }

    private fun setCategoryTypeVendorPageResponse(vendorName: String?) {
        val categoryResponse = DeepDelegatorLinkCategoryResponse(DECODED_VENDOR_PLP, vendorName = vendorName)
        this.decodeResultInternal.value = categoryResponse
    }

    private fun setCategoryTypePageLink(category: Category) {
        val categoryContent = category.categoryContent
        // A page link needs a pageId; without one the node becomes a URL result.
        if (categoryContent != null && categoryContent.pageId != null) {
            // A missing category name becomes an empty title instead of null.
            val categoryName = category.name.orEmpty()
            val categoryContainer = DeepDelegatorLinkCategoryResponse(
                type = DECODED_CATEGORY_PAGE_LINK,
                pageId = categoryContent.pageId,
                title = categoryName
            )
            this.decodeResultInternal.value = categoryContainer
            return
        }
        setCategoryTypeUrlResponse()
    }

    private fun setCategoryTypeAppLink(category: Category) {
        val categoryContent = category.categoryContent
        // An app link needs a linkId; otherwise the URL fallback is used.
        if (categoryContent != null && categoryContent.linkId != null) {
            val categoryContainer = DeepDelegatorLinkCategoryResponse(
                type = DECODED_CATEGORY_APP_LINK,
                linkId = categoryContent.linkId
            )
            this.decodeResultInternal.value = categoryContainer
            return
        }
        setCategoryTypeUrlResponse()
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes any pending decode, so no success or failure handler writes to LiveData after
        // the view model is cleared.
        decodeCategoryDisposable.clear()
    }

}
