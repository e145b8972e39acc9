/*
 * Converts an AppConfig to and from a JSON object with Moshi. Keys are read by their position in a
 * fixed name table, and each value goes to a nested adapter looked up once from the Moshi
 * instance. Reading fills local variables and records which of the first 44 keys appeared by
 * clearing bits in two Int masks. It then calls the plain constructor when all 44 were present,
 * and otherwise a reflective defaults constructor that receives the masks. The last ten keys are
 * not constructor arguments and are assigned onto the finished object afterward. Writing emits
 * every key in table order.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The Moshi instance is used only while the fields below are initialised, to look up nested
 * adapters, and is not kept. After that the only state that changes between reads is the cached
 * constructor, so one adapter instance can serve any number of reads.
 */
class AppConfigJsonAdapter(moshi: Moshi) : JsonAdapter<AppConfig>() {
    
    /**
     * Caches the reflective defaults constructor, which is looked up on the first read that lacks
     * some key. It is volatile so a reference stored by one thread is visible to others. Two
     * threads racing on that first lookup may both call getDeclaredConstructor, and either of the
     * equivalent results works once stored.
     */
    @Volatile
    private var constructorRef: Constructor<AppConfig>? = null
    
    /**
     * selectName returns a key's position in this table, and fromJson ties its branch numbers and
     * mask bits to those positions. Index i below 32 is bit i of mask0, and index 32 to 43 is bit
     * i minus 32 of mask1. Positions 0 to 43 must also follow the AppConfig constructor's
     * parameter order. Inserting or moving a name shifts every later branch, bit and constructor
     * argument, so all of them must change together. The strings are JSON keys, and some differ
     * from property names, such as android, promotion and helpSiteLinks.
     */
    private val options = JsonReader.Options.of(
        "salesforcelivechat",
        "resetPasswordUrl",
        "afterPayUrl",
        "visualCategory",
        "filterExclusions",
        "storeSearchWordInclusions",
        "moreWishListsUrl",
        "android",
        "browseHistory",
        "featureGate",
        "fieldValidations",
        "deals",
        "sameDayClickAndCollect",
        "productListStockFilters",
        "colourFacets",
        "promotion",
        "oloBaseUrl",
        "oloUrls",
        "oloRedeemDescription",
        "surveyUrls",
        "helpSiteLinks",
        "pageNames",
        "signInFrequencyAdds",
        "signInFrequencyHours",
        "shipMateHelp",
        "shipMateTerms",
        "sfmcConfig",
        "paymentType",
        "backInStockAvailabilityAlertDays",
        "backInStockIntervalCheckMins",
        "signInPromptDyContentIdAndroid",
        "mobileNumberPrefixes",
        "clickAndCollectCutoffTime",
        "signUpUrl",
        "contentIds",
        "wishlistNowForLessAlert",
        "noelLeeming",
        "marketClub",
        "partPayUrl",
        "communicationPreferencesUrl",
        "groupByExperiment",
        "ga4",
        "pdpRecommendation",
        "weldeVex",
        "requestUrl",
        "errorClass",
        "message",
        "platformDemandWare",
        "environment",
        "developmentPlatform",
        "apiVersion",
        "requestedApiVersion",
        "functionUnavailable",
        "isSOHUnavailable"
    )
    
    /**
     * Each adapter below is resolved once per instance of this adapter. The third argument only
     * labels the lookup in Moshi's error messages. Which JSON key feeds which adapter is decided
     * solely by the options table and the branches in fromJson.
     */
    private val nullableSalesForceLiveChatAdapter =
        moshi.adapter<AppConfig.SalesForceLiveChat?>(
            AppConfig.SalesForceLiveChat::class.java,
            emptySet(),
            "salesforcelivechat"
        )
    
    /**
     * Shared by every nullable String key in both directions, including the five String properties
     * that are assigned after construction.
     */
    private val nullableStringAdapter =
        moshi.adapter<String?>(
            String::class.java,
            emptySet(),
            "resetPasswordUrl"
        )
    
    /**
     * Like the other object-typed adapters here, it returns null for a JSON null, and that null is
     * stored unchanged.
     */
    private val nullableVisualCategoryAdapter =
        moshi.adapter<AppConfig.VisualCategory?>(
            AppConfig.VisualCategory::class.java,
            emptySet(),
            "visualCategory"
        )
    
    private val nullableFilterExclusionsAdapter =
        moshi.adapter<AppConfig.FilterExclusions?>(
            AppConfig.FilterExclusions::class.java,
            emptySet(),
            "filterExclusions"
        )
    
    /**
     * Reads the object stored under the JSON key android, index 7, into the androidConfig
     * property.
     */
    private val nullableAndroidConfigAdapter =
        moshi.adapter<AppConfig.AndroidConfig?>(
            AppConfig.AndroidConfig::class.java,
            emptySet(),
            "androidConfig"
        )
    
    /**
     * Declared with a nullable type like its neighbours. However, fromJson turns a null result
     * into an exception, so a JSON null under browseHistory fails the read instead of being
     * stored.
     */
    private val browseHistoryAdapter =
        moshi.adapter<AppConfig.BrowseHistory?>(
            AppConfig.BrowseHistory::class.java,
            emptySet(),
            "browseHistory"
        )
    
    private val nullableFeatureGateAdapter =
        moshi.adapter<AppConfig.FeatureGate?>(
            AppConfig.FeatureGate::class.java,
            emptySet(),
            "featureGate"
        )
    
    private val nullableFieldValidationsAdapter =
        moshi.adapter<AppConfig.FieldValidations?>(
            AppConfig.FieldValidations::class.java,
            emptySet(),
            "fieldValidations"
        )
    
    private val nullableDealsConfigAdapter =
        moshi.adapter<DealsConfig?>(
            DealsConfig::class.java,
            emptySet(),
            "deals"
        )
    
    private val nullableSameDayClickAndCollectAdapter =
        moshi.adapter<AppConfig.SameDayClickAndCollect?>(
            AppConfig.SameDayClickAndCollect::class.java,
            emptySet(),
            "sameDayClickAndCollect"
        )
    
    /**
     * Types.newParameterizedType builds the List<ProductListStockFilter> type at runtime, because
     * List::class.java alone carries no element type. Moshi then supplies a collection adapter
     * that decodes each element with the element type's adapter.
     */
    private val nullableListOfProductListStockFilterAdapter =
        moshi.adapter<List<AppConfig.ProductListStockFilter>?>(
            Types.newParameterizedType(
                List::class.java,
                AppConfig.ProductListStockFilter::class.java
            ),
            emptySet(),
            "productListStockFilters"
        )
    
    /**
     * Builds the same kind of runtime generic type for a map from String keys to ColorFacet
     * values; each key of the JSON object becomes a map key.
     */
    private val nullableMapOfStringColorFacetAdapter =
        moshi.adapter<Map<String, AppConfig.ColorFacet>?>(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                AppConfig.ColorFacet::class.java
            ),
            emptySet(),
            "colourFacets"
        )
    
    /**
     * Reads the value under the JSON key promotion, index 15, into promotionConfig.
     */
    private val nullablePromotionConfigAdapter =
        moshi.adapter<AppConfig.PromotionConfig?>(
            AppConfig.PromotionConfig::class.java,
            emptySet(),
            "promotionConfig"
        )
    
    /**
     * Serves oloUrls, a JSON object whose values must all be strings.
     */
    private val nullableMapOfStringStringAdapter =
        moshi.adapter<Map<String, String>?>(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                String::class.java
            ),
            emptySet(),
            "oloUrls"
        )
    
    private val nullableSurveyUrlsAdapter =
        moshi.adapter<AppConfig.SurveyUrls?>(
            AppConfig.SurveyUrls::class.java,
            emptySet(),
            "surveyUrls"
        )
    
    /**
     * Reads the JSON key helpSiteLinks, index 20, into the helpSiteUrls property.
     */
    private val nullableHelpSiteUrlsAdapter =
        moshi.adapter<AppConfig.HelpSiteUrls?>(
            AppConfig.HelpSiteUrls::class.java,
            emptySet(),
            "helpSiteUrls"
        )
    
    private val nullablePageNamesAdapter =
        moshi.adapter<AppConfig.PageNames?>(
            AppConfig.PageNames::class.java,
            emptySet(),
            "pageNames"
        )
    
    /**
     * Uses the primitive double type, so it reads a JSON number and has no null form. It is shared
     * by signInFrequencyAdds and signInFrequencyHours.
     */
    private val doubleAdapter =
        moshi.adapter<Double>(
            Double::class.javaPrimitiveType!!,
            emptySet(),
            "signInFrequencyAdds"
        )
    
    private val nullableSfmcConfigAdapter =
        moshi.adapter<AppConfig.SfmcConfig?>(
            AppConfig.SfmcConfig::class.java,
            emptySet(),
            "sfmcConfig"
        )
    
    private val nullablePaymentTypeAdapter =
        moshi.adapter<AppConfig.PaymentType?>(
            AppConfig.PaymentType::class.java,
            emptySet(),
            "paymentType"
        )
    
    /**
     * Primitive int adapter shared by the two back-in-stock counters. A JSON value that is not a
     * whole number fitting an Int makes the reader throw.
     */
    private val intAdapter =
        moshi.adapter<Int>(
            Int::class.javaPrimitiveType!!,
            emptySet(),
            "backInStockAvailabilityAlertDays"
        )
    
    private val nullableListOfStringAdapter =
        moshi.adapter<List<String>?>(
            Types.newParameterizedType(
                List::class.java,
                String::class.java
            ),
            emptySet(),
            "mobileNumberPrefixes"
        )
    
    private val nullableContentIdsAdapter =
        moshi.adapter<AppConfig.ContentIds?>(
            AppConfig.ContentIds::class.java,
            emptySet(),
            "contentIds"
        )
    
    private val nullableWishlistNowForLessAlertAdapter =
        moshi.adapter<AppConfig.WishlistNowForLessAlert?>(
            AppConfig.WishlistNowForLessAlert::class.java,
            emptySet(),
            "wishlistNowForLessAlert"
        )
    
    private val nullableNoelLeemingConfigurationAdapter =
        moshi.adapter<AppConfig.NoelLeemingConfiguration?>(
            AppConfig.NoelLeemingConfiguration::class.java,
            emptySet(),
            "noelLeemingConfiguration"
        )
    
    private val nullableMarketClubAdapter =
        moshi.adapter<AppConfig.MarketClub?>(
            AppConfig.MarketClub::class.java,
            emptySet(),
            "marketClub"
        )
    
    private val nullableGroupByExperimentAdapter =
        moshi.adapter<AppConfig.GroupByExperiment?>(
            AppConfig.GroupByExperiment::class.java,
            emptySet(),
            "groupByExperiment"
        )
    
    private val nullableGa4Adapter =
        moshi.adapter<AppConfig.Ga4?>(
            AppConfig.Ga4::class.java,
            emptySet(),
            "ga4"
        )
    
    private val nullableDyApiPdpRecommendationAdapter =
        moshi.adapter<AppConfig.DyApiPdpRecommendation?>(
            AppConfig.DyApiPdpRecommendation::class.java,
            emptySet(),
            "pdpRecommendation"
        )
    
    private val nullableWeldeVexAdapter =
        moshi.adapter<AppConfig.WeldeVex?>(
            AppConfig.WeldeVex::class.java,
            emptySet(),
            "weldeVex"
        )
    
    /**
     * Uses the boxed Boolean type, so a JSON null is accepted and stored as null; only
     * developmentPlatform uses it.
     */
    private val nullableBooleanAdapter =
        moshi.adapter<Boolean?>(
            Boolean::class.javaObjectType,
            emptySet(),
            "developmentPlatform"
        )
    
    /**
     * Boxed and null-accepting, shared by apiVersion and requestedApiVersion.
     */
    private val nullableDoubleAdapter =
        moshi.adapter<Double?>(
            Double::class.javaObjectType,
            emptySet(),
            "apiVersion"
        )
    
    /**
     * Primitive boolean adapter for functionUnavailable and isSOHUnavailable. Unlike
     * nullableBooleanAdapter it has no null value, so JSON cannot clear these two properties to
     * null.
     */
    private val booleanAdapter =
        moshi.adapter<Boolean>(
            Boolean::class.javaPrimitiveType!!,
            emptySet(),
            "functionUnavailable"
        )
    
    /**
     * Returns a fixed label for logs and debugging. The capacity 31 equals the final length: 21
     * characters for GeneratedJsonAdapter( plus 9 for AppConfig plus 1 for the closing
     * parenthesis.
     */
    override fun toString(): String {
        return buildString(31) {
            append("GeneratedJsonAdapter(")
            append("AppConfig")
            append(')')
        }
    }
    
    /**
     * Consumes exactly one JSON object from the reader and returns a new AppConfig. It throws if
     * the next token is not an object, if a key that forbids null holds null, or if any nested
     * adapter fails; no partial object is returned. Keys may come in any order. A repeated key
     * overwrites its earlier value, and clearing its mask bit again changes nothing.
     */
    override fun fromJson(reader: JsonReader): AppConfig {
        // Both masks start with every bit set, meaning every constructor argument is still
        // missing. Reading key i clears its bit, so after the loop a set bit marks a parameter
        // whose Kotlin default should apply. mask0 covers keys 0 to 31 and mask1 covers keys 32 to
        // 43.
        var mask0 = -1
        var mask1 = -1
        
        // Object-typed locals start as null and are passed through as is when their key is absent.
        // The matching mask bit stays set and asks the defaults constructor to use the parameter's
        // default instead.
        var salesforcelivechat: AppConfig.SalesForceLiveChat? = null
        var resetPasswordUrl: String? = null
        var afterPayUrl: String? = null
        var visualCategory: AppConfig.VisualCategory? = null
        var filterExclusions: AppConfig.FilterExclusions? = null
        var storeSearchWordInclusions: String? = null
        var moreWishListsUrl: String? = null
        var androidConfig: AppConfig.AndroidConfig? = null
        var browseHistory: AppConfig.BrowseHistory? = null
        var featureGate: AppConfig.FeatureGate? = null
        var fieldValidations: AppConfig.FieldValidations? = null
        var deals: DealsConfig? = null
        var sameDayClickAndCollect: AppConfig.SameDayClickAndCollect? = null
        var productListStockFilters: List<AppConfig.ProductListStockFilter>? = null
        var colourFacets: Map<String, AppConfig.ColorFacet>? = null
        var promotionConfig: AppConfig.PromotionConfig? = null
        var oloBaseUrl: String? = null
        var oloUrls: Map<String, String>? = null
        var oloRedeemDescription: String? = null
        var surveyUrls: AppConfig.SurveyUrls? = null
        var helpSiteUrls: AppConfig.HelpSiteUrls? = null
        var pageNames: AppConfig.PageNames? = null
        // Placeholder zeros for primitive parameters. When the key is absent, the set mask bit
        // tells the defaults constructor to replace this 0.0 with the parameter's default rather
        // than treat it as a parsed value.
        var signInFrequencyAdds: Double = 0.0
        var signInFrequencyHours: Double = 0.0
        var shipMateHelp: String? = null
        var shipMateTerms: String? = null
        var sfmcConfig: AppConfig.SfmcConfig? = null
        var paymentType: AppConfig.PaymentType? = null
        var backInStockAvailabilityAlertDays: Int = 0
        var backInStockIntervalCheckMins: Int = 0
        var signInPromptDyContentIdAndroid: String? = null
        var mobileNumberPrefixes: List<String>? = null
        var clickAndCollectCutoffTime: String? = null
        var signUpUrl: String? = null
        var contentIds: AppConfig.ContentIds? = null
        var wishlistNowForLessAlert: AppConfig.WishlistNowForLessAlert? = null
        var noelLeemingConfiguration: AppConfig.NoelLeemingConfiguration? = null
        var marketClub: AppConfig.MarketClub? = null
        var partPayUrl: String? = null
        var communicationPreferencesUrl: String? = null
        var groupByExperiment: AppConfig.GroupByExperiment? = null
        var ga4: AppConfig.Ga4? = null
        var pdpRecommendation: AppConfig.DyApiPdpRecommendation? = null
        var weldeVex: AppConfig.WeldeVex? = null
        var requestUrl: String? = null
        // Keys 44 to 53 are not constructor parameters. Each paired Set flag records whether the
        // key appeared at all. An absent key leaves the property as the constructor initialised
        // it, while a key present with JSON null overwrites it with null.
        var requestUrlSet = false
        var errorClass: String? = null
        var errorClassSet = false
        var message: String? = null
        var messageSet = false
        var platformDemandWare: String? = null
        var platformDemandWareSet = false
        var environment: String? = null
        var environmentSet = false
        var developmentPlatform: Boolean? = null
        var developmentPlatformSet = false
        var apiVersion: Double? = null
        var apiVersionSet = false
        var requestedApiVersion: Double? = null
        var requestedApiVersionSet = false
        // The two primitive Boolean keys need no flag. Here null already means absent, because a
        // JSON null under these keys throws instead of producing null.
        var functionUnavailable: Boolean? = null
        var isSOHUnavailable: Boolean? = null
        // Entering the object first lets hasNext and selectName walk its members. The loop runs
        // until hasNext reports no more names.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName matches the next key against options and returns its index, or -1 when
            // the key is not in the table. On -1 the name is not consumed, which is why that
            // branch calls skipName.
            when (reader.selectName(options)) {
                0 -> {
                    salesforcelivechat = nullableSalesForceLiveChatAdapter.fromJson(reader)
                    // Clears bit 0 of mask0, and each later branch does the same for its own
                    // index. For example, key 3 ANDs with 0xfffffff7, whose only zero is bit 3
                    // (value 8). Hex literals above 0x7fffffff are Long in Kotlin, so toInt keeps
                    // their low 32 bits as a negative Int.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    resetPasswordUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    afterPayUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    visualCategory = nullableVisualCategoryAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    filterExclusions = nullableFilterExclusionsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    storeSearchWordInclusions = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    moreWishListsUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    androidConfig = nullableAndroidConfigAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    // A null result throws the exception built by Util.unexpectedNull, which names
                    // the property and JSON key and uses the reader's position. A present but null
                    // browseHistory therefore fails the whole read.
                    browseHistory = browseHistoryAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "browseHistory", "browseHistory", reader
                    )
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    featureGate = nullableFeatureGateAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    fieldValidations = nullableFieldValidationsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    deals = nullableDealsConfigAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    sameDayClickAndCollect = nullableSameDayClickAndCollectAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    productListStockFilters =
                        nullableListOfProductListStockFilterAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    colourFacets = nullableMapOfStringColorFacetAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    promotionConfig = nullablePromotionConfigAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    oloBaseUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    oloUrls = nullableMapOfStringStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                18 -> {
                    oloRedeemDescription = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                19 -> {
                    surveyUrls = nullableSurveyUrlsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfff7ffff.toInt()
                }
                20 -> {
                    helpSiteUrls = nullableHelpSiteUrlsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffefffff.toInt()
                }
                21 -> {
                    pageNames = nullablePageNamesAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffdfffff.toInt()
                }
                22 -> {
                    // For primitive double keys the elvis only covers the nullable return type of
                    // fromJson. Either way, a JSON null here ends the read with an exception
                    // rather than storing 0.0.
                    signInFrequencyAdds = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "signInFrequencyAdds", "signInFrequencyAdds", reader
                    )
                    mask0 = mask0 and 0xffbfffff.toInt()
                }
                23 -> {
                    signInFrequencyHours = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "signInFrequencyHours", "signInFrequencyHours", reader
                    )
                    mask0 = mask0 and 0xff7fffff.toInt()
                }
                24 -> {
                    shipMateHelp = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfeffffff.toInt()
                }
                25 -> {
                    shipMateTerms = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfdffffff.toInt()
                }
                26 -> {
                    sfmcConfig = nullableSfmcConfigAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfbffffff.toInt()
                }
                27 -> {
                    paymentType = nullablePaymentTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xf7ffffff.toInt()
                }
                28 -> {
                    // The same rule applies to the Int keys: null is refused, and the value must
                    // be a JSON number the primitive int adapter accepts.
                    backInStockAvailabilityAlertDays = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "backInStockAvailabilityAlertDays",
                        "backInStockAvailabilityAlertDays",
                        reader
                    )
                    mask0 = mask0 and 0xefffffff.toInt()
                }
                29 -> {
                    backInStockIntervalCheckMins = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "backInStockIntervalCheckMins",
                        "backInStockIntervalCheckMins",
                        reader
                    )
                    mask0 = mask0 and 0xdfffffff.toInt()
                }
                30 -> {
                    signInPromptDyContentIdAndroid = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xbfffffff.toInt()
                }
                31 -> {
                    mobileNumberPrefixes = nullableListOfStringAdapter.fromJson(reader)
                    // Index 31 owns the top bit of mask0. The literal 0x7fffffff already fits an
                    // Int, so no toInt is needed. Only after this bit is cleared can mask0 reach
                    // 0, the value the fast path checks for.
                    mask0 = mask0 and 0x7fffffff
                }
                32 -> {
                    clickAndCollectCutoffTime = nullableStringAdapter.fromJson(reader)
                    // From index 32 on, the bits move to mask1, starting again at bit 0: key 32
                    // clears bit 0, and key 43 clears bit 11 with 0xfffff7ff.
                    mask1 = mask1 and 0xfffffffe.toInt()
                }
                33 -> {
                    signUpUrl = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffffd.toInt()
                }
                34 -> {
                    contentIds = nullableContentIdsAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffffb.toInt()
                }
                35 -> {
                    wishlistNowForLessAlert = nullableWishlistNowForLessAlertAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffff7.toInt()
                }
                36 -> {
                    noelLeemingConfiguration = nullableNoelLeemingConfigurationAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffffef.toInt()
                }
                37 -> {
                    marketClub = nullableMarketClubAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffffdf.toInt()
                }
                38 -> {
                    partPayUrl = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffffbf.toInt()
                }
                39 -> {
                    communicationPreferencesUrl = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffff7f.toInt()
                }
                40 -> {
                    groupByExperiment = nullableGroupByExperimentAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffeff.toInt()
                }
                41 -> {
                    ga4 = nullableGa4Adapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffdff.toInt()
                }
                42 -> {
                    pdpRecommendation = nullableDyApiPdpRecommendationAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffbff.toInt()
                }
                43 -> {
                    weldeVex = nullableWeldeVexAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffff7ff.toInt()
                }
                44 -> {
                    // Keys 44 onward only store the value and raise the Set flag. They touch
                    // neither mask, because the defaults constructor has no parameter for them.
                    requestUrl = nullableStringAdapter.fromJson(reader)
                    requestUrlSet = true
                }
                45 -> {
                    errorClass = nullableStringAdapter.fromJson(reader)
                    errorClassSet = true
                }
                46 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    messageSet = true
                }
                47 -> {
                    platformDemandWare = nullableStringAdapter.fromJson(reader)
                    platformDemandWareSet = true
                }
                48 -> {
                    environment = nullableStringAdapter.fromJson(reader)
                    environmentSet = true
                }
                49 -> {
                    developmentPlatform = nullableBooleanAdapter.fromJson(reader)
                    developmentPlatformSet = true
                }
                50 -> {
                    apiVersion = nullableDoubleAdapter.fromJson(reader)
                    apiVersionSet = true
                }
                51 -> {
                    requestedApiVersion = nullableDoubleAdapter.fromJson(reader)
                    requestedApiVersionSet = true
                }
                52 -> {
                    // Both primitive Boolean keys reject JSON null with an exception. A valid true
                    // or false is kept and applied after construction.
                    functionUnavailable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "functionUnavailable", "functionUnavailable", reader
                    )
                }
                53 -> {
                    isSOHUnavailable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isSOHUnavailable", "isSOHUnavailable", reader
                    )
                }
                -1 -> {
                    // The unmatched name must be consumed before its value can be skipped.
                    // skipValue then discards the whole value, including nested objects or arrays,
                    // so unknown keys are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace and leaves the reader just past this object, so a caller can
        // continue with whatever follows.
        reader.endObject()
        // mask0 == 0 means keys 0 to 31 all appeared. mask1 == 0xfffff000 means its low 12 bits,
        // for keys 32 to 43, are all cleared while the 20 unused high bits stay set. Only then are
        // all 44 arguments real values, and the plain constructor runs without reflection. For
        // JSON holding only browseHistory, mask0 ends as 0xfffffeff and mask1 as -1, so the
        // defaults branch runs.
        return if (mask0 == 0 && mask1 == 0xfffff000.toInt()) {
            // The cast of browseHistory holds on this branch. Bit 8 is clear only if key 8 was
            // read, and reading it as null throws, so the local is non-null here.
            @Suppress("UNCHECKED_CAST")
            AppConfig(
                salesforcelivechat = salesforcelivechat,
                resetPasswordUrl = resetPasswordUrl,
                afterPayUrl = afterPayUrl,
                visualCategory = visualCategory,
                filterExclusions = filterExclusions,
                storeSearchWordInclusions = storeSearchWordInclusions,
                moreWishListsUrl = moreWishListsUrl,
                androidConfig = androidConfig,
                browseHistory = browseHistory as AppConfig.BrowseHistory,
                featureGate = featureGate,
                fieldValidations = fieldValidations,
                deals = deals,
                sameDayClickAndCollect = sameDayClickAndCollect,
                productListStockFilters = productListStockFilters,
                colourFacets = colourFacets,
                promotionConfig = promotionConfig,
                oloBaseUrl = oloBaseUrl,
                oloUrls = oloUrls,
                oloRedeemDescription = oloRedeemDescription,
                surveyUrls = surveyUrls,
                helpSiteUrls = helpSiteUrls,
                pageNames = pageNames,
                signInFrequencyAdds = signInFrequencyAdds,
                signInFrequencyHours = signInFrequencyHours,
                shipMateHelp = shipMateHelp,
                shipMateTerms = shipMateTerms,
                sfmcConfig = sfmcConfig,
                paymentType = paymentType,
                backInStockAvailabilityAlertDays = backInStockAvailabilityAlertDays,
                backInStockIntervalCheckMins = backInStockIntervalCheckMins,
                signInPromptDyContentIdAndroid = signInPromptDyContentIdAndroid,
                mobileNumberPrefixes = mobileNumberPrefixes,
                clickAndCollectCutoffTime = clickAndCollectCutoffTime,
                signUpUrl = signUpUrl,
                contentIds = contentIds,
                wishlistNowForLessAlert = wishlistNowForLessAlert,
                noelLeemingConfiguration = noelLeemingConfiguration,
                marketClub = marketClub,
                partPayUrl = partPayUrl,
                communicationPreferencesUrl = communicationPreferencesUrl,
                groupByExperiment = groupByExperiment,
                ga4 = ga4,
                pdpRecommendation = pdpRecommendation,
                weldeVex = weldeVex
            ).also {
                // Applied after construction so that only keys actually present replace what the
                // constructor set. This block must stay identical to the one in the defaults
                // branch.
                if (requestUrlSet) it.requestUrl = requestUrl
                if (errorClassSet) it.errorClass = errorClass
                if (messageSet) it.message = message
                if (platformDemandWareSet) it.platformDemandWare = platformDemandWare
                if (environmentSet) it.environment = environment
                if (developmentPlatformSet) it.developmentPlatform = developmentPlatform
                if (apiVersionSet) it.apiVersion = apiVersion
                if (requestedApiVersionSet) it.requestedApiVersion = requestedApiVersion
                // When the key was absent, the elvis reads the current value back, so the
                // assignment leaves the property unchanged.
                it.functionUnavailable = functionUnavailable ?: it.functionUnavailable
                it.isSOHUnavailable = isSOHUnavailable ?: it.isSOHUnavailable
            }
        } else {
            // Absent properties take their defaults through the synthetic defaults constructor.
            val localConstructor: Constructor<AppConfig> = this.constructorRef
                ?: AppConfig::class.java.getDeclaredConstructor(
                    AppConfig.SalesForceLiveChat::class.java,
                    String::class.java,
                    String::class.java,
                    AppConfig.VisualCategory::class.java,
                    AppConfig.FilterExclusions::class.java,
                    String::class.java,
                    String::class.java,
                    AppConfig.AndroidConfig::class.java,
                    AppConfig.BrowseHistory::class.java,
                    AppConfig.FeatureGate::class.java,
                    AppConfig.FieldValidations::class.java,
                    DealsConfig::class.java,
                    AppConfig.SameDayClickAndCollect::class.java,
                    List::class.java,
                    Map::class.java,
                    AppConfig.PromotionConfig::class.java,
                    String::class.java,
                    Map::class.java,
                    String::class.java,
                    AppConfig.SurveyUrls::class.java,
                    AppConfig.HelpSiteUrls::class.java,
                    AppConfig.PageNames::class.java,
                    Double::class.javaPrimitiveType,
                    Double::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    AppConfig.SfmcConfig::class.java,
                    AppConfig.PaymentType::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    List::class.java,
                    String::class.java,
                    String::class.java,
                    AppConfig.ContentIds::class.java,
                    AppConfig.WishlistNowForLessAlert::class.java,
                    AppConfig.NoelLeemingConfiguration::class.java,
                    AppConfig.MarketClub::class.java,
                    String::class.java,
                    String::class.java,
                    AppConfig.GroupByExperiment::class.java,
                    AppConfig.Ga4::class.java,
                    AppConfig.DyApiPdpRecommendation::class.java,
                    AppConfig.WeldeVex::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Arguments go in constructor parameter order, followed by the two masks and null for
            // the marker parameter; each set bit makes the constructor substitute the default for
            // the matching argument. The order must match the getDeclaredConstructor signature
            // above: 44 parameters, then Int, Int and the marker. A mismatch either fails the call
            // or silently swaps values of the same type. An exception thrown inside the
            // constructor arrives wrapped in InvocationTargetException.
            val result = localConstructor.newInstance(
                salesforcelivechat,
                resetPasswordUrl,
                afterPayUrl,
                visualCategory,
                filterExclusions,
                storeSearchWordInclusions,
                moreWishListsUrl,
                androidConfig,
                browseHistory,
                featureGate,
                fieldValidations,
                deals,
                sameDayClickAndCollect,
                productListStockFilters,
                colourFacets,
                promotionConfig,
                oloBaseUrl,
                oloUrls,
                oloRedeemDescription,
                surveyUrls,
                helpSiteUrls,
                pageNames,
                signInFrequencyAdds,
                signInFrequencyHours,
                shipMateHelp,
                shipMateTerms,
                sfmcConfig,
                paymentType,
                backInStockAvailabilityAlertDays,
                backInStockIntervalCheckMins,
                signInPromptDyContentIdAndroid,
                mobileNumberPrefixes,
                clickAndCollectCutoffTime,
                signUpUrl,
                contentIds,
                wishlistNowForLessAlert,
                noelLeemingConfiguration,
                marketClub,
                partPayUrl,
                communicationPreferencesUrl,
                groupByExperiment,
                ga4,
                pdpRecommendation,
                weldeVex,
                mask0,
                mask1,
                null
            )
            // Repeats the post-construction assignments from the fast path, so both branches treat
            // keys 44 to 53 the same way.
            result.also {
                if (requestUrlSet) it.requestUrl = requestUrl
                if (errorClassSet) it.errorClass = errorClass
                if (messageSet) it.message = message
                if (platformDemandWareSet) it.platformDemandWare = platformDemandWare
                if (environmentSet) it.environment = environment
                if (developmentPlatformSet) it.developmentPlatform = developmentPlatform
                if (apiVersionSet) it.apiVersion = apiVersion
                if (requestedApiVersionSet) it.requestedApiVersion = requestedApiVersion
                it.functionUnavailable = functionUnavailable ?: it.functionUnavailable
                it.isSOHUnavailable = isSOHUnavailable ?: it.isSOHUnavailable
            }
        }
    }
    
    /**
     * Writes value_ as one JSON object naming all 54 keys in table order. With serializeNulls
     * enabled on the writer, every key appears, so reading the output back takes the plain
     * constructor path. Otherwise null properties are dropped, and reading back sends those keys
     * down the defaults path.
     */
    override fun toJson(writer: JsonWriter, value_: AppConfig?) {
        // Enforces a non-null contract. A nullable AppConfig must be written through nullSafe(),
        // which writes JSON null itself and never reaches this check.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        
        // The names written here repeat the options strings, not the property names, so the output
        // can be read back. Renaming a key means changing both places.
        writer.beginObject()
        writer.name("salesforcelivechat")
        nullableSalesForceLiveChatAdapter.toJson(writer, value_.salesforcelivechat)
        writer.name("resetPasswordUrl")
        nullableStringAdapter.toJson(writer, value_.resetPasswordUrl)
        writer.name("afterPayUrl")
        nullableStringAdapter.toJson(writer, value_.afterPayUrl)
        writer.name("visualCategory")
        nullableVisualCategoryAdapter.toJson(writer, value_.visualCategory)
        writer.name("filterExclusions")
        nullableFilterExclusionsAdapter.toJson(writer, value_.filterExclusions)
        writer.name("storeSearchWordInclusions")
        nullableStringAdapter.toJson(writer, value_.storeSearchWordInclusions)
        writer.name("moreWishListsUrl")
        nullableStringAdapter.toJson(writer, value_.moreWishListsUrl)
        // Writes the androidConfig property under the key android, mirroring index 7 in options.
        writer.name("android")
        nullableAndroidConfigAdapter.toJson(writer, value_.androidConfig)
        writer.name("browseHistory")
        browseHistoryAdapter.toJson(writer, value_.browseHistory)
        writer.name("featureGate")
        nullableFeatureGateAdapter.toJson(writer, value_.featureGate)
        writer.name("fieldValidations")
        nullableFieldValidationsAdapter.toJson(writer, value_.fieldValidations)
        writer.name("deals")
        nullableDealsConfigAdapter.toJson(writer, value_.deals)
        writer.name("sameDayClickAndCollect")
        nullableSameDayClickAndCollectAdapter.toJson(writer, value_.sameDayClickAndCollect)
        writer.name("productListStockFilters")
        nullableListOfProductListStockFilterAdapter.toJson(writer, value_.productListStockFilters)
        writer.name("colourFacets")
        nullableMapOfStringColorFacetAdapter.toJson(writer, value_.colourFacets)
        // Writes promotionConfig under the key promotion, matching index 15.
        writer.name("promotion")
        nullablePromotionConfigAdapter.toJson(writer, value_.promotionConfig)
        writer.name("oloBaseUrl")
        nullableStringAdapter.toJson(writer, value_.oloBaseUrl)
        writer.name("oloUrls")
        nullableMapOfStringStringAdapter.toJson(writer, value_.oloUrls)
        writer.name("oloRedeemDescription")
        nullableStringAdapter.toJson(writer, value_.oloRedeemDescription)
        writer.name("surveyUrls")
        nullableSurveyUrlsAdapter.toJson(writer, value_.surveyUrls)
        // Writes helpSiteUrls under helpSiteLinks, matching index 20.
        writer.name("helpSiteLinks")
        nullableHelpSiteUrlsAdapter.toJson(writer, value_.helpSiteUrls)
        writer.name("pageNames")
        nullablePageNamesAdapter.toJson(writer, value_.pageNames)
        writer.name("signInFrequencyAdds")
        doubleAdapter.toJson(writer, value_.signInFrequencyAdds)
        writer.name("signInFrequencyHours")
        doubleAdapter.toJson(writer, value_.signInFrequencyHours)
        writer.name("shipMateHelp")
        nullableStringAdapter.toJson(writer, value_.shipMateHelp)
        writer.name("shipMateTerms")
        nullableStringAdapter.toJson(writer, value_.shipMateTerms)
        writer.name("sfmcConfig")
        nullableSfmcConfigAdapter.toJson(writer, value_.sfmcConfig)
        writer.name("paymentType")
        nullablePaymentTypeAdapter.toJson(writer, value_.paymentType)
        writer.name("backInStockAvailabilityAlertDays")
        intAdapter.toJson(writer, value_.backInStockAvailabilityAlertDays)
        writer.name("backInStockIntervalCheckMins")
        intAdapter.toJson(writer, value_.backInStockIntervalCheckMins)
        writer.name("signInPromptDyContentIdAndroid")
        nullableStringAdapter.toJson(writer, value_.signInPromptDyContentIdAndroid)
        writer.name("mobileNumberPrefixes")
        nullableListOfStringAdapter.toJson(writer, value_.mobileNumberPrefixes)
        writer.name("clickAndCollectCutoffTime")
        nullableStringAdapter.toJson(writer, value_.clickAndCollectCutoffTime)
        writer.name("signUpUrl")
        nullableStringAdapter.toJson(writer, value_.signUpUrl)
        writer.name("contentIds")
        nullableContentIdsAdapter.toJson(writer, value_.contentIds)
        writer.name("wishlistNowForLessAlert")
        nullableWishlistNowForLessAlertAdapter.toJson(writer, value_.wishlistNowForLessAlert)
        // Written under the shorter key at index 36 of options, not under the property's name.
        writer.name("noelLeeming")
        nullableNoelLeemingConfigurationAdapter.toJson(writer, value_.noelLeemingConfiguration)
        writer.name("marketClub")
        nullableMarketClubAdapter.toJson(writer, value_.marketClub)
        writer.name("partPayUrl")
        nullableStringAdapter.toJson(writer, value_.partPayUrl)
        writer.name("communicationPreferencesUrl")
        nullableStringAdapter.toJson(writer, value_.communicationPreferencesUrl)
        writer.name("groupByExperiment")
        nullableGroupByExperimentAdapter.toJson(writer, value_.groupByExperiment)
        writer.name("ga4")
        nullableGa4Adapter.toJson(writer, value_.ga4)
        writer.name("pdpRecommendation")
        nullableDyApiPdpRecommendationAdapter.toJson(writer, value_.pdpRecommendation)
        writer.name("weldeVex")
        nullableWeldeVexAdapter.toJson(writer, value_.weldeVex)
        // From here the post-construction properties are written like any other. Reading them back
        // goes through the Set flags rather than the masks.
        writer.name("requestUrl")
        nullableStringAdapter.toJson(writer, value_.requestUrl)
        writer.name("errorClass")
        nullableStringAdapter.toJson(writer, value_.errorClass)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("platformDemandWare")
        nullableStringAdapter.toJson(writer, value_.platformDemandWare)
        writer.name("environment")
        nullableStringAdapter.toJson(writer, value_.environment)
        writer.name("developmentPlatform")
        nullableBooleanAdapter.toJson(writer, value_.developmentPlatform)
        writer.name("apiVersion")
        nullableDoubleAdapter.toJson(writer, value_.apiVersion)
        writer.name("requestedApiVersion")
        nullableDoubleAdapter.toJson(writer, value_.requestedApiVersion)
        writer.name("functionUnavailable")
        booleanAdapter.toJson(writer, value_.functionUnavailable)
        writer.name("isSOHUnavailable")
        booleanAdapter.toJson(writer, value_.isSOHUnavailable)
        // Closes the object opened by beginObject. If a nested adapter throws partway through,
        // this line is not reached and the writer is left inside an unfinished object.
        writer.endObject()
    }
}
