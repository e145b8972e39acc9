/*
 * Wraps the DYApi SDK behind a repository that returns product recommendations, tiles from one or
 * more smart objects, a mixed tile template and the SDK user id. A listener registered at
 * construction sets a readiness flag from the experiments state the SDK reports, and every public
 * method first suspends, polling that flag, before calling the SDK. Recommendations arrive through
 * an SDK callback bridged into a coroutine, and their product ids are then sent to
 * ProductRepository for full summaries. Tile and template data are read synchronously from
 * smart-object JSON, and entries that fail to parse are logged and dropped.
 */
package com.drateza.coreui.repositories

import android.view.View
import com.weldevex.dyapi.DYApi
import com.weldevex.engine.DYPageContext
import com.weldevex.engine.DYRecommendationListenerItf
import com.weldevex.listener.itf.DYListenerItf
import com.weldevex.state.DYExperimentsState
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import com.drateza.coreui.screens.admin.AdminConfig
import com.drateza.middleware.models.response.weldevex.DYMixedTemplateConverter
import com.drateza.middleware.models.response.weldevex.DYProduct
import com.drateza.middleware.models.response.weldevex.DYProductResponse
import com.drateza.middleware.models.response.weldevex.DYTile
import com.drateza.middleware.models.response.weldevex.WeldeVexTileParamsKey
import com.drateza.middleware.models.response.weldevex.toDYAppProduct
import com.drateza.middleware.models.response.product.ProductSummaryItem
import com.drateza.middleware.models.response.product.ProductSummaryRequest
import com.drateza.middleware.moshi.MoshiHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber
import kotlin.coroutines.resume

class WeldeVexRepositoryImpl(
    private val dyApi: DYApi,
    private val productRepository: ProductRepository
) : WeldeVexRepository {

    /**
     * Built once and reused: parses the recommendation JSONArray, passed in as its string form,
     * into a list of DYProductResponse.
     */
    private val dyProductListAdapter: JsonAdapter<List<DYProductResponse>> = MoshiHelper.moshi.adapter(
        Types.newParameterizedType(
            MutableList::class.java,
            DYProductResponse::class.java
        )
    )

    private val dyMixedTemplateConverter: DYMixedTemplateConverter = DYMixedTemplateConverter()

    //flag to indicate if Dynamic Yield SDK has been initialised
    private var isWeldeVexReady: Boolean = false

    //initial wait time after which Dynamic Yield SDK initialisation is checked again
    private var dySdkInitialisationCheckDelay: Long = 500L

    init {
        dyApi.setListener(object : DYListenerItf {

            override fun onSmartObjectLoadResult(smartObjectId: String?, variationId: String?, view: View?) {
                Timber.d("Dynamic Yield SmartObject load %s %s", smartObjectId, variationId)
            }

            override fun onSmartActionReturned(smartActionId: String?, data: JSONObject?) {
                Timber.d("Dynamic Yield SmartAction returned %s %s", smartActionId, data)
            }

            override fun experimentsReadyWithState(state: DYExperimentsState) {
                Timber.d("Dynamic Yield SDK State update %s", state)
                // Any state other than DY_NOT_READY counts as ready, so a later DY_NOT_READY
                // report sets the flag back to false and makes subsequent calls wait again.
                isWeldeVexReady = state != DYExperimentsState.DY_NOT_READY
            }
        })
        // Checked only once, when the repository is constructed, so toggling the admin flag
        // afterwards has no effect on SDK logging.
        if (AdminConfig.debugModeEnabled) dyApi.enableDeveloperLogs(true)
    }


    /**
     * Polls the flag instead of suspending on a signal. The delay field is shared across calls and
     * not reset, so a later wait starts from whatever delay an earlier wait reached.
     */
    private suspend fun awaitWeldeVexInitialisation() {
        while (isWeldeVexReady.not()) {
            Timber.d("Dynamic Yield Waiting for DY SDK initialisation")
            delay(dySdkInitialisationCheckDelay)
            // Growth stops at 10 000 ms: from 500 the delay steps 1000, 1500 … 9500, then 10 000,
            // which is no longer below the limit.
            if (dySdkInitialisationCheckDelay < 10 * 1000) dySdkInitialisationCheckDelay += 500L
        }
    }

    override suspend fun getProductRecommendations(
        widgetId: String,
        context: DYPageContext,
        startIndex: Int,
        count: Int
    ): List<DYProduct> {
        // The result is built from the summary response, not from the recommendation list, so its
        // order and count follow what ProductRepository returns.
        awaitWeldeVexInitialisation()
        val dyProducts = arrayListOf<DYProduct>()
        val dyRecommendations = fetchProductRecommendationsForWidgetId(widgetId, context, startIndex, count)
        // With no recommendations the summary request is skipped entirely and an empty list is
        // returned.
        if (dyRecommendations.isNotEmpty()) {
            //get the associated product summary items using the product ids of the recommendations
            val productSummaries = productRepository.fetchProductSummary(
                ProductSummaryRequest(
                    dyRecommendations.map {
                        // Only the product id is carried over from each recommendation; all other
                        // SDK fields are dropped.
                        ProductSummaryItem(it.product.productId)
                    })
            ).products.map { DYProduct(widgetId, it) }
            //return the merged list
            dyProducts.addAll(productSummaries)
        }
        return dyProducts
    }

    private suspend fun fetchProductRecommendationsForWidgetId(
        widgetId: String,
        context: DYPageContext,
        startIndex: Int,
        count: Int
    ): List<DYProduct> {
        // Resumes with parsed products, or with an empty list when the callback gives a null array
        // or the request is not sent.
        return suspendCancellableCoroutine { continuation ->
            val sendRecommendationSuccess = dyApi.sendRecommendationsRequest(
                widgetId, context, false, object : DYRecommendationListenerItf {
                    override fun onRecommendationResult(array: JSONArray?, resultId: String?) {
                        if (array != null) {
                            // A null parse result becomes an empty list via orEmpty.
                            val productResponseList: List<DYProductResponse> = dyProductListAdapter.fromJson(array.toString()).orEmpty()
                            // Responses whose item is null are skipped, so the result may be
                            // shorter than the SDK array.
                            val dyProducts = productResponseList.mapNotNull { it.item?.toDYAppProduct(widgetId) }
                            continuation.resume(dyProducts)
                        } else {
                            continuation.resume(emptyList())
                        }
                    }
                }, startIndex, count
            )
            // A false return means the request was not sent, so the coroutine is resumed here
            // rather than waiting for a callback.
            if (!sendRecommendationSuccess) {
                Timber.e("Dynamic Yield Failed to retrieve Product Recommendations for widgetId %s", widgetId)
                continuation.resume(emptyList())
            }
        }
    }

    override suspend fun getTilesForMultipleIds(smartObjectIds: List<String>): List<DYTile> {
        awaitWeldeVexInitialisation()
        val dyTiles = arrayListOf<DYTile>()
        // Ids are processed in order. An id with no data, no params key, or params/html that are
        // not JSON objects yields no tile, so the output keeps input order but may be shorter.
        smartObjectIds.forEach { smartObjectId ->
            val smartObjectData = dyApi.getSmartObjectData(smartObjectId)
            val dyTile = if (smartObjectData != null && smartObjectData.has(WeldeVexTileParamsKey.PARAMS.keyName)) {
                try {
                    val jsonParams = smartObjectData.getJSONObject(WeldeVexTileParamsKey.PARAMS.keyName)
                    val jsonHtml = jsonParams.getJSONObject(WeldeVexTileParamsKey.HTML.keyName)
                    DYTile.fromJsonObject(jsonHtml, smartObjectId)
                } catch (e: Exception) {
                    Timber.e("Dynamic Yield Failed to convert Tile JSONObject to DYTile object")
                    null
                }
            } else {
                Timber.e("Dynamic Yield Failed to retrieve Tile for smartObjectId %s", smartObjectId)
                null
            }
            if (dyTile != null) dyTiles.add(dyTile)
        }
        return dyTiles
    }

    override suspend fun getMixedTemplate(smartObjectId: String): List<DYTile> {
        awaitWeldeVexInitialisation()
        var templateToParse: JSONObject? = null
        val dyTiles = arrayListOf<DYTile>()

        //attempt to retrieve the JSONObject from the smart object
        val smartObjectData = dyApi.getSmartObjectData(smartObjectId)
        // Missing data or a failed lookup leaves templateToParse null, which makes the method
        // return an empty list.
        try {
            if (smartObjectData != null && smartObjectData.has(WeldeVexTileParamsKey.PARAMS.keyName)) {
                val params = smartObjectData.getJSONObject(WeldeVexTileParamsKey.PARAMS.keyName)
                templateToParse = params.getJSONObject(WeldeVexTileParamsKey.HTML.keyName)
            }
        } catch (ex: Exception) {
            Timber.e("Dynamic Yield Failed to retrieve MixedTemplate for smartObjectId %s", smartObjectId)
        }

        //parse the result
        templateToParse?.let { template ->
            val dyMixedTemplate = dyMixedTemplateConverter.fromJsonObject(template)
            dyMixedTemplate.tiles.forEach { tile ->
                //calculate the number of columns required for a band, based on the returned tile aspect ratio, guard against possibly null value
                tile.count = if (tile.aspectRatio?.let { it.calculatedAspectRatio >= 1.0f } == false) 2 else 1
                // Every tile's id is overwritten with the smart object id, whatever the converter
                // set.
                tile.id = smartObjectId
                dyTiles.add(tile)
            }
        }
        return dyTiles
    }

    override suspend fun getDyUserId(): String {
        awaitWeldeVexInitialisation()
        // Waits for readiness first so dyId is read only after the SDK reports a ready state.
        return dyApi.dyId
    }

    companion object
}
