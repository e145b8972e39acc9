/*
 * Models the app configuration response as a tree of Moshi-decoded classes, with AppConfig at the
 * root and one nested class per JSON section. Moshi's generated adapters fill each constructor
 * parameter from the key named in its @Json annotation, and use the Kotlin default when that key
 * is absent. Most sections are nullable, so a missing block leaves its property null. The getters
 * below AppConfig's nested classes turn FeatureGate's nullable flags into plain booleans.
 * SalesForceLiveChat works out a host name from its URL, and GroupByExperiment can also be written
 * to and read from an Android Parcel.
 */
package com.drateza.middleware

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.networking.TWGApiResponse

/**
 * Root of the decoded config, extending TWGApiResponse. A property's name can differ from its JSON
 * key: "android" fills androidConfig, "promotion" fills promotionConfig, "helpSiteLinks" fills
 * helpSiteUrls and "noelLeeming" fills noelLeemingConfiguration. The non-null properties fall back
 * to their defaults when their key is missing: browseHistory gets a default BrowseHistory, the two
 * signInFrequency values get 0.0 and the two backInStock values get 30. If the JSON sends an
 * explicit null for any of them, the generated Moshi adapter throws instead of using the default.
 */
@JsonClass(generateAdapter = true)
class AppConfig(
        @Json(name = "salesforcelivechat") val salesforcelivechat: SalesForceLiveChat? = null,
        @Json(name = "resetPasswordUrl") val resetPasswordUrl: String? = null,
        @Json(name = "afterPayUrl") val afterPayUrl: String? = null,
        @Json(name = "visualCategory") val visualCategory: AppConfig.VisualCategory? = null,
        @Json(name = "filterExclusions") val filterExclusions: FilterExclusions? = null,
        @Json(name = "storeSearchWordInclusions") val storeSearchWordInclusions: String? = null,
        @Json(name = "moreWishListsUrl") val moreWishListsUrl: String? = null,
        @Json(name = "android") val androidConfig: AndroidConfig? = null,
        @Json(name = "browseHistory") val browseHistory: BrowseHistory = BrowseHistory(),
        @Json(name = "featureGate") val featureGate: FeatureGate? = null  ,
        @Json(name = "fieldValidations") val fieldValidations: FieldValidations? = null,
        @Json(name = "deals") val deals: DealsConfig? = null,
        @Json(name = "sameDayClickAndCollect") val sameDayClickAndCollect: SameDayClickAndCollect? = null,
        @Json(name = "productListStockFilters") val productListStockFilters: List<ProductListStockFilter>? = null,
        @Json(name = "colourFacets") val colourFacets: Map<String, ColorFacet>? = null,
        @Json(name = "promotion") val promotionConfig: PromotionConfig? = null,
        @Json(name = "oloBaseUrl") val oloBaseUrl: String? = null,
        @Json(name = "oloUrls") val oloUrls: Map<String, String>? = null,
        @Json(name = "oloRedeemDescription") val oloRedeemDescription: String? = null,
        @Json(name = "surveyUrls") val surveyUrls: SurveyUrls? = null,
        @Json(name = "helpSiteLinks") val helpSiteUrls: HelpSiteUrls? = null,
        @Json(name = "pageNames") val pageNames: PageNames? = null,
        @Json(name = "signInFrequencyAdds") val signInFrequencyAdds: Double = 0.0,
        @Json(name = "signInFrequencyHours") val signInFrequencyHours: Double = 0.0,
        @Json(name = "shipMateHelp") val shipMateHelp: String? = null,
        @Json(name = "shipMateTerms") val shipMateTerms: String? = null,
        @Json(name = "sfmcConfig") val sfmcConfig: SfmcConfig? = null,
        @Json(name = "paymentType") val paymentType: PaymentType? = null,
        @Json(name = "backInStockAvailabilityAlertDays") val backInStockAvailabilityAlertDays: Int = 30,
        @Json(name = "backInStockIntervalCheckMins") val backInStockIntervalCheckMins: Int = 30,
        @Json(name = "signInPromptDyContentIdAndroid") val signInPromptDyContentIdAndroid: String? = null,
        @Json(name = "mobileNumberPrefixes") val mobileNumberPrefixes: List<String>? = null,
        @Json(name = "clickAndCollectCutoffTime") val clickAndCollectCutoffTime: String? = null,
        @Json(name = "signUpUrl") val signUpUrl: String? = null,
        @Json(name = "contentIds") val contentIds: ContentIds? = null,
        @Json(name = "wishlistNowForLessAlert") val wishlistNowForLessAlert: WishlistNowForLessAlert? = null,
        @Json(name = "noelLeeming") val noelLeemingConfiguration: NoelLeemingConfiguration? = null,
        @Json(name = "marketClub") val marketClub: MarketClub? = null,
        @Json(name = "partPayUrl") val partPayUrl: String? = null,
        @Json(name="communicationPreferencesUrl") val communicationPreferencesUrl: String? = null,
        @Json(name="groupByExperiment") val groupByExperiment: GroupByExperiment? = null,
        @Json(name="ga4") val ga4:Ga4? = null,
        @Json(name="pdpRecommendation") val pdpRecommendation: DyApiPdpRecommendation? = null,
        @Json(name = "weldeVex") val weldeVex: WeldeVex? = null
): TWGApiResponse(){

    // Android-specific update settings. A missing key gives 0 for the three Int codes and false
    // for inAppUpdatesEnabled. A missing "android" block leaves the parent's androidConfig null,
    // so none of these defaults exist then.
    @JsonClass(generateAdapter = true)
    class AndroidConfig(
            @Json(name = "minVersionCode") val minVersionCode: Int = 0,
            @Json(name = "softVersionCode") val softVersionCode: Int = 0,
            @Json(name = "minimumSdkForUpdatePrompt") val minimumSdkForUpdatePrompt: Int = 0,
            @Json(name = "updateMessage") val updateMessage: String? = null,
            @Json(name = "updateTitle") val updateTitle: String? = null,
            @Json(name = "inAppUpdatesEnabled") val inAppUpdatesEnabled: Boolean = false
    )

    // The three Long windows default to 30, 24 and 31 when their keys are absent. The parent
    // property itself defaults to BrowseHistory(), so these values are available even when the
    // whole "browseHistory" section is missing.
    @JsonClass(generateAdapter = true)
    class BrowseHistory(
            @Json(name = "durationDays") val durationDays: Long = 30,
            @Json(name = "lastViewDurationHours") val lastViewDurationHours: Long = 24,
            @Json(name = "nflExclusiveOrderHistoryDays") val nflExclusiveOrderHistoryDays: Long = 31

    )

    // One entry of the productListStockFilters list. Every field is nullable, so each entry may
    // lack its filters, its index or its text.
    @JsonClass(generateAdapter = true)
    class ProductListStockFilter(
            @Json(name = "filters") val filters: List<String>? = null,
            @Json(name = "index") val index: Int? = null,
            @Json(name = "text") val text: String? = null
    )

    // The JSON key "defaultBadge" fills defaultBadgeUrl. The global and hideExpiry lists stay
    // null, not empty, when their keys are absent.
    @JsonClass(generateAdapter = true)
    class PromotionConfig(
            @Json(name = "defaultBadge") val defaultBadgeUrl: String? = null,
            @Json(name = "global") val global: List<String>? = null,
            @Json(name = "hideExpiry") val hideExpiry: List<String>? = null
    )

    // The value type of the colourFacets map. Each map key holds a pair of optional color and
    // image strings.
    @JsonClass(generateAdapter = true)
    class ColorFacet(
            @Json(name = "color") val color: String? = null,
            @Json(name = "image") val image: String? = null
    )

    // Unlike most sections here, this one declares mutable body properties instead of constructor
    // parameters. The generated adapter builds it with the no-argument constructor and then
    // assigns each key it finds. Absent keys leave null, and other code can reassign any property
    // after parsing.
    @JsonClass(generateAdapter = true)
    class SfmcConfig {
        @Json(name = "mId")
        var mId: String? = null

        @Json(name = "applicationId")
        var applicationId: String? = null

        @Json(name = "accessToken")
        var accessToken: String? = null

        @Json(name = "serverUrl")
        var serverUrl: String? = null

        @Json(name = "firebaseSenderId")
        var firebaseSenderId: String? = null
    }

    // Same shape as SfmcConfig: a no-argument constructor plus mutable nullable strings. Each
    // payment option stays null when its key is missing.
    @JsonClass(generateAdapter = true)
    class PaymentType {
        @Json(name = "afterPay")
        var afterPay: String? = null

        @Json(name = "zip")
        var zip: String? = null

        @Json(name = "warehouseMoney")
        var warehouseMoney: String? = null
    }

    // Holds one optional string per content entry. A missing key leaves that entry null, and
    // nothing here fills in a fallback.
    @JsonClass(generateAdapter = true)
    class ContentIds(
            @Json(name = "pricePromise") val pricePromise: String? = null,
            @Json(name = "openingHours") val openingHours: String? = null,
            @Json(name = "faqs") val faqs: String? = null,
            @Json(name = "privacyPolicy") val privacyPolicy: String? = null,
            @Json(name = "termsAndConditions") val termsAndConditions: String? = null,
            @Json(name = "bazaarVoiceTermsAndConditions") val bazaarVoiceTermsAndConditions: String? = null,
            @Json(name = "bazaarReviewGuidelines") val bazaarReviewGuidelines: String? = null,
            @Json(name = "warrantyLegalText") val warrantyLegalText: String? = null,
            @Json(name = "guestCheckoutText") val guestCheckoutText: String? = null,
            @Json(name = "marketclubOfferConditions") val marketclubOfferConditions: String? = null,
            @Json(name = "marketclubDeals") val marketclubDeals: String? = null,
            @Json(name = "marketPlaceLearnMore") val marketPlaceLearnMore: String? = null
    )

    // Live chat settings, all nullable. The derived baseUrlDomain below is the only computed
    // member.
    @JsonClass(generateAdapter = true)
    class SalesForceLiveChat(
            @Json(name = "apiVersion") val apiVersion: Int? = null,
            @Json(name = "baseUrl") val baseUrl: String? = null,
            @Json(name = "buttonId") val buttonId: String? = null,
            @Json(name = "deploymentId") val deploymentId: String? = null,
            @Json(name = "organisationId") val organisationId: String? = null
    ) {
        val baseUrlDomain: String?
            get() {
                // If parsing throws, the catch applies the same string fallback. A null baseUrl
                // ends as null on either path because of the safe calls.
                return try {
                    val uri = Uri.parse(baseUrl)
                    // The elvis operator takes the fallback only when the parsed URI has no
                    // authority.
                    uri.authority ?: baseUrl?.replace("https://", "")
                } catch (e: Exception) {
                    baseUrl?.replace("https://", "")
                }
            }
    }

    // Holds the optional purchase survey URL, read from the "surveyUrls" section.
    @JsonClass(generateAdapter = true)
    class SurveyUrls(
            @Json(name = "purchase") val purchase: String? = null
    )

    // Remote feature switches. Every flag except flyBuys is Boolean?, so null means the key was
    // absent. The AppConfig getters treat null the same as false. flyBuys is non-null and defaults
    // to true when its key is missing, but an explicit JSON null makes the adapter throw.
    @JsonClass(generateAdapter = true)
    class FeatureGate(
            @Json(name = "liveChat") val liveChat: Boolean? = null,
            @Json(name = "orderHistory") val orderHistory: Boolean? = null,
            @Json(name = "partPay") val partPay: Boolean? = null,
            @Json(name = "ratingsAndReviews") val ratingsAndReviews: Boolean? = null,
            @Json(name = "reviewsListing") val reviewsListing: Boolean? = null,
            @Json(name = "reviewsPosting") val reviewsPosting: Boolean? = null,
            @Json(name = "receiptScanner") val receiptScanner: Boolean? = null,
            @Json(name = "redeemGiftCard") val redeemGiftCard: Boolean? = null,
            @Json(name = "sameDayClickAndCollect") val sameDayClickAndCollect: Boolean? = null,
            @Json(name = "productListOnlineStockOnly") val productListOnlineStockOnly: Boolean? = null,
            @Json(name = "scanProduct") val scanProduct: Boolean? = null,
            @Json(name = "snapAndShop") val snapAndShop: Boolean? = null,
            @Json(name = "stockAvailability") val stockAvailability: Boolean? = null,
            @Json(name = "storeReceipts") val storeReceipts: Boolean? = null,
            @Json(name = "visualCategory") val visualCategory: Boolean? = null,
            @Json(name = "loyalty") val loyalty: Boolean? = null,
            @Json(name = "dealsList") val dealsList: Boolean? = null,
            @Json(name = "dealsListRecommendations") val dealsListRecommendations: Boolean? = null,
            @Json(name = "loyaltyAutoEnrol") val loyaltyAutoEnrol: Boolean? = null,
            @Json(name = "wishlistNowForLess") val wishlistNowForLess: Boolean? = null,
            @Json(name = "sdccFasterStorePrompt") val sdccFasterStorePrompt: Boolean? = null,
            @Json(name = "pdpHandover") val pdpHandover: Boolean? = null,
            @Json(name = "pdpClickCollectInfo") val pdpClickCollectInfo: Boolean? = null,
            @Json(name = "pdpDeliveryInfo") val pdpDeliveryInfo: Boolean? = null,
            @Json(name = "pdpPreferredStoresStockLevel") val pdpPreferredStoresStockLevel: Boolean? = null,
            @Json(name = "quotes") val quotes: Boolean? = null,
            @Json(name = "quoteScanner") val quoteScanner: Boolean? = null,
            @Json(name = "warehouseMoney") val warehouseMoney: Boolean? = null,
            @Json(name = "showAddressCompanyName") val showAddressCompanyName: Boolean? = null,
            @Json(name = "showCheckoutSignatureRequired") val showCheckoutSignatureRequired: Boolean? = null,
            @Json(name = "zipWithGiftCardPartPayment") val zipWithGiftCardPartPayment: Boolean? = null,
            @Json(name = "afterPayWithGiftCardPartPayment") val afterPayWithGiftCardPartPayment: Boolean? = null,
            @Json(name = "addTeamCard") val addTeamCard: Boolean? = null,
            @Json(name = "cdp") val cdp: Boolean? = null,
            @Json(name = "enfinityCompatibleBarcode") val enfinityCompatibleBarcode: Boolean? = null,
            @Json(name = "flyBuys") val flyBuys: Boolean = true,
    )

    // Filled from the parent's "helpSiteLinks" key, not "helpSiteUrls". Each URL is independently
    // nullable.
    @JsonClass(generateAdapter = true)
    class HelpSiteUrls(
            @Json(name = "urlChristmasClubFaqs") val urlChristmasClubFaqs: String? = null,
            @Json(name = "urlFaqs") val urlFaqs: String? = null,
            @Json(name = "urlGiftCardFaqs") val urlGiftCardFaqs: String? = null,
            @Json(name = "urlPrivacyPolicy") val urlPrivacyPolicy: String? = null,
            @Json(name = "urlTermsAndConditions") val urlTermsAndConditions: String? = null,
            @Json(name = "urlContactSupport") val urlContactSupport: String? = null

    )

    // The same-day click-and-collect cutoff and pickup times are kept as raw strings. This class
    // does no parsing or validation of their format.
    @JsonClass(generateAdapter = true)
    class SameDayClickAndCollect(
            @Json(name = "orderTimeCutoff") val orderTimeCutoff: String? = null,
            @Json(name = "pickupTodayMessage") val pickupTodayMessage: String? = null,
            @Json(name = "pickupTomorrowMessage") val pickupTomorrowMessage: String? = null,
            @Json(name = "pickupSlowMessage") val pickupSlowMessage: String? = null,
            @Json(name = "pickupTodayTime") val pickupTodayTime: String? = null,
            @Json(name = "pickupTomorrowTime") val pickupTomorrowTime: String? = null,
            @Json(name = "pickupSlowTime") val pickupSlowTime: String? = null,
            @Json(name = "fasterStorePromptTitle") val fasterStorePromptTitle: String? = null,
            @Json(name = "fasterStorePromptMessage") val fasterStorePromptMessage: String? = null
    )

    // Two independent nullable lists. An absent key gives null rather than an empty list, so
    // callers must handle both cases.
    @JsonClass(generateAdapter = true)
    class FilterExclusions(
            @Json(name = "excludedFilters") val excludedFilters: List<String>? = null,
            @Json(name = "excludedHeroFilterBaseCategoryIds") val excludedHeroFilterBaseCategoryIds: List<String>? = null
    )

    // A wrapper that only carries the valueMaps section. A missing "valueMaps" key leaves it null.
    @JsonClass(generateAdapter = true)
    class Ga4(
        @Json(name = "valueMaps") val valueMaps: ValueMaps? = null
    )

    // shipping is a string-to-string map taken directly from JSON. Keys and values are passed
    // through as given.
    @JsonClass(generateAdapter = true)
    class ValueMaps(
        @Json(name = "shipping") val shipping: Map<String,String>? = null
    )

    // Decoded from JSON and also Parcelable, so it can travel through a Parcel. Both fields
    // default to empty strings when their keys are absent, which keeps them non-null for
    // writeToParcel.
    @JsonClass(generateAdapter = true)
    class GroupByExperiment(
        @Json(name="experimentId") val experimentId: String = "",
        @Json(name="experimentVariant") val experimentVariant: String = ""
    ): Parcelable{
        // The write order must match the read order in createFromParcel. Swapping these lines
        // would swap experimentId and experimentVariant after a round trip.
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(experimentId)
            dest.writeString(experimentVariant)
        }

        // Returns 0 because the parcel holds only strings and no file descriptors.
        override fun describeContents(): Int {
            return 0
        }

        // Naming the companion CREATOR makes Kotlin emit a static CREATOR field. Android's Parcel
        // looks up that field to rebuild Parcelable objects.
        companion object CREATOR : Parcelable.Creator<GroupByExperiment> {
            override fun createFromParcel(source: Parcel): GroupByExperiment {
                // Reads the two strings in the order writeToParcel wrote them. The !! assertions
                // throw if either read returns null. That cannot happen for data written by
                // writeToParcel, because both fields are non-null.
                return GroupByExperiment(source.readString()!!, source.readString()!!)
            }

            /**
             * Gives the typed array of nulls that Parcel needs when it reads arrays of this class.
             */
            override fun newArray(size: Int): Array<GroupByExperiment?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Optional page name strings for browse, contact us, quotes and cart. Each stays null when its
    // key is missing.
    @JsonClass(generateAdapter = true)
    class PageNames(
            @Json(name = "browse") val browse: String? = null,
            @Json(name = "contactUs") val contactUs: String? = null,
            @Json(name = "getQuotes") val getQuotes: String? = null,
            @Json(name = "cart") val cart: String? = null
    )

    // The JSON keys are capitalised ("RecommendationId", "ExcludedCategories") and map to the
    // camel-case properties.
    @JsonClass(generateAdapter = true)
    class VisualCategory(
            @Json(name = "RecommendationId") val recommendationId: String? = null,
            @Json(name = "ExcludedCategories") val excludedCategories: List<String>? = null
    )

    // Filled from the parent's "pdpRecommendation" key. All four strings are optional.
    @JsonClass(generateAdapter = true)
    class DyApiPdpRecommendation(
        @Json(name = "campaignName") val campaignName: String? = null,
        @Json(name = "groupName") val groupName: String? = null,
        @Json(name = "label") val label: String? = null,
        @Json(name = "source") val source: String? = null
    )

    // Two optional strings from the "weldeVex" section. This baseUrl is separate from
    // SalesForceLiveChat's baseUrl.
    @JsonClass(generateAdapter = true)
    class WeldeVex(
        @Json(name = "apiKey") val apiKey: String? = null,
        @Json(name = "baseUrl") val baseUrl: String? = null
    )

    // Each of these getters compares to true, so a missing featureGate section, a missing key and
    // an explicit false all give false. Only a JSON value of true enables the feature.
    val isScanEnabled: Boolean
        get() = featureGate?.scanProduct == true

    val isStoreReceiptsEnabled: Boolean
        get() = featureGate?.storeReceipts == true

    val isReceiptScannerEnabled: Boolean
        get() = featureGate?.receiptScanner == true

    val isStockAvailabilityEnabled: Boolean
        get() = featureGate?.stockAvailability == true

    val isOrderHistoryEnabled: Boolean
        get() = featureGate?.orderHistory == true

    val isVisualCategoriesEnabled: Boolean
        get() = featureGate?.visualCategory == true
    // Follows the same null-to-false rule as the getters above, reading the addTeamCard flag.
    val isAddTeamCardEnabled: Boolean
        get() = featureGate?.addTeamCard == true

    // longRunningDealDays is Int? rather than defaulted, so an absent key stays null and callers
    // must choose their own fallback.
    @JsonClass(generateAdapter = true)
    class MarketClub(
            @Json(name = "longRunningDealDays") val longRunningDealDays: Int? = null,
            @Json(name = "seeAllPageLink") val seeAllPageLink: String? = null
    )

    // A data class, so unlike most of its siblings it compares by value and offers copy. The
    // quiet-time bounds are raw strings and intervalHours is an optional Double.
    @JsonClass(generateAdapter = true)
    data class WishlistNowForLessAlert(
            @Json(name = "beginQuietTime") val beginQuietTime: String? = null,
            @Json(name = "endQuietTime") val endQuietTime: String? = null,
            @Json(name = "intervalHours") val intervalHours: Double? = null
    )

    // Each maximum length has a non-null Int default that applies when its key is missing, for
    // example 4 for maxPostCodeLength. The parent's fieldValidations property is nullable, so when
    // the whole section is missing none of these defaults exist and callers need their own
    // fallback.
    @JsonClass(generateAdapter = true)
    class FieldValidations(
        @Json(name = "maxBuildingLength") val maxBuildingLength: Int = 30,
        @Json(name = "maxCityLength") val maxCityLength: Int = 25,
        @Json(name = "maxCompanyNameLength") val maxCompanyNameLength: Int = 40,
        @Json(name = "maxContactNumberLength") val maxContactNumberLength: Int = 32,
        @Json(name = "maxEmailLength") val maxEmailLength: Int = 50,
        @Json(name = "maxFirstNameLength") val maxFirstNameLength: Int = 40,
        @Json(name = "maxLastNameLength") val maxLastNameLength: Int = 40,
        @Json(name = "maxNameLength") val maxNameLength: Int = 50,
        @Json(name = "maxPostCodeLength") val maxPostCodeLength: Int = 4,
        @Json(name = "maxStreetLength") val maxStreetLength: Int = 40,
        @Json(name = "maxSuburbLength") val maxSuburbLength: Int = 40,
    )

    // A data class with three nullable Float values. pdpGoesWithCategoryProductMinCount is also a
    // Float, so callers must convert it before comparing it with whole counts.
    @JsonClass(generateAdapter = true)
    data class NoelLeemingConfiguration(
            @Json(name = "flyBuysEarnRatio") val flyBuysEarnRatio: Float? = null,
            @Json(name = "lowStockThreshold") val lowStockThreshold: Float? = null,
            @Json(name = "pdpGoesWithCategoryProductMinCount")
            val pdpGoesWithCategoryProductMinCount: Float? = null
    )
}
