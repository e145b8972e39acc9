/*
 * Caches the app configuration fetched from the middleware API and answers feature flags, limits,
 * URLs and texts from it. Only processVersionInfo replaces the cached versionInfo, and it also
 * publishes the new value through LiveData and the event bus. Until a load succeeds, every getter
 * returns its fallback: false, 0, null, an empty list or a default object. Loading either runs in
 * the background (fetch on the io context, then processing on main) or as a suspend call. A
 * separate SharedPreferences timestamp limits how often the soft update prompt may appear.
 */
package nz.co.garvatia.wow

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.drateza.coreui.bus.RxEventBus
import com.drateza.coreui.bus.RxEvents
import com.drateza.middleware.AppConfig
import com.drateza.middleware.VersionInfo
import com.drateza.middleware.networking.CoroutineContextProvider
import com.drateza.middleware.services.MiddlewareApi
import com.synovo.config.Config

import nz.co.garvatia.wow.utils.DeviceUtils

import retrofit2.HttpException

import timber.log.Timber

import kotlin.math.floor

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements Config, so the override methods below answer shared config queries from the same
 * cached versionInfo.
 */
class ConfigManager(
  private val contextProvider: CoroutineContextProvider,
  private val middlewareApi: MiddlewareApi,
  private val sharedPreferences: SharedPreferences
) : Config {

  /**
   * Any failure in the background load is passed to processVersionInfo (wrapped if it is not an
   * Exception), so it is logged there and the cached versionInfo keeps whatever value it already had.
   */
  private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
    processVersionInfo(exception = throwable as? Exception ?: Exception(throwable))
    Timber.e(throwable)
  }

  /**
   * Stays null until the first successful fetch. A failed fetch leaves the previous value in place
   * rather than clearing it.
   */
  var versionInfo: VersionInfo? = null
    private set

  /**
   * Private mutable backing for configLiveData, written only in processVersionInfo.
   */
  private val configLiveDataInternal = MutableLiveData<VersionInfo>()

  /** The version info, each time a new one is taken up. */
  val configLiveData: LiveData<VersionInfo> = configLiveDataInternal

  /**
   * True once any fetch has succeeded, and it stays true because nothing resets versionInfo to
   * null.
   */
  fun appInformationLoaded(): Boolean = versionInfo != null

  companion object {
    /**
     * 10 * 60 * 1000 = 600,000 ms, computed as Int and then widened to Long.
     */
    private const val SHOW_SOFT_UPDATE_DELAY = (10 * 60 * 1000).toLong() // 10min in millis
    private const val SOFT_UPDATE_SHOWN_TIME = "softUpdateShownTime"
    /**
     * The trailing L makes the last multiplication Long: 30*24*60*60 = 2,592,000 as Int, times
     * 1000L gives 2,592,000,000, which is above Int's maximum of 2,147,483,647.
     */
    private const val DEFAULT_HISTORY_DURATION_MILLIS = 30 * 24 * 60 * 60 * 1000L // 30 days in millis
  }

  /**
   * Builds a view intent for this app's store listing. A new Intent is created on each read.
   */
  val intentPlaystore: Intent
    get() {
      return try {
        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=nz.co.garvatia.wow"))
      } catch (anfe: ActivityNotFoundException) {
        Intent(
          Intent.ACTION_VIEW,
          Uri.parse("https://play.google.com/store/apps/details?id=nz.co.garvatia.wow")
        )
      }
    }

  /**
   * True only when androidConfig is present, softVersionCode is non-zero, and the installed
   * version code is known (non-zero) and lower. Example: installed 120, softVersionCode 125 gives
   * true; softVersionCode 0 turns the check off.
   */
  val isSoftUpdate: Boolean
    get() {
      if (versionInfo == null || versionInfo!!.appConfig?.androidConfig == null) return false
      if (versionInfo!!.appConfig?.androidConfig!!.softVersionCode == 0) return false

      return DeviceUtils.getVersionCode() != 0 &&
          DeviceUtils.getVersionCode() < versionInfo!!.appConfig?.androidConfig!!.softVersionCode
    }

  /**
   * Same rule as isSoftUpdate but compared against minVersionCode. Example: installed 118,
   * minVersionCode 120 gives true.
   */
  val isForceUpdate: Boolean
    get() {
      if (versionInfo == null || versionInfo!!.appConfig?.androidConfig == null) return false
      if (versionInfo!!.appConfig?.androidConfig!!.minVersionCode == 0) return false
      return DeviceUtils.getVersionCode() != 0 &&
          DeviceUtils.getVersionCode() < versionInfo!!.appConfig?.androidConfig!!.minVersionCode
    }

  /**
   * Converts the configured hours to whole minutes, rounding down. Example: 1.5 h gives 90, and
   * 0.01 h gives 0.6, which floors to 0. Returns 0 when the alert config or its interval is
   * missing.
   */
  fun getWishlistNowForLessIntervalMinutes(): Long {
    val config = versionInfo?.appConfig?.wishlistNowForLessAlert ?: return 0
    val intervalHours = config.intervalHours ?: return 0
    return floor(intervalHours.toDouble() * 60).toLong()
  }

  val resetPasswordUrl: String?
    get() {
      return versionInfo?.appConfig?.resetPasswordUrl
    }

  /**
   * The app configuration names no DMP config id, so callers use their own default.
   */
  fun getKruxConfigId(): String? = null

  fun getWeldeVexApiKey(): String? {
    return versionInfo?.appConfig?.weldeVex?.apiKey
  }

  val dyPdpRecommendationCampaignName: String?
    get() {
      return versionInfo?.appConfig?.pdpRecommendation?.campaignName
    }

  val dyPdpRecommendationGroupName: String?
    get() {
      return versionInfo?.appConfig?.pdpRecommendation?.groupName
    }

  /**
   * Like the other Boolean flags here, this is false before a config is loaded or when the server
   * leaves the value out.
   */
  val isScanEnabled: Boolean
    get() {
      return versionInfo?.isScanEnabled ?: false
    }

  fun isGroupByEnabled(): Boolean {
    // Reads groupBy from the top level of versionInfo, not from appConfig.
    return versionInfo?.groupBy?.featureGate ?: false
  }

  fun getGroupByExperiment(): AppConfig.GroupByExperiment? {
    return versionInfo?.appConfig?.groupByExperiment
  }

  val isVisualCategoriesEnabled: Boolean
    get() {
      return versionInfo?.isVisualCategoriesEnabled ?: false
    }

  fun isReceiptScannerEnabled(): Boolean {
    return versionInfo?.isReceiptScannerEnabled ?: false
  }

  fun isStockAvailabilityEnabled(): Boolean {
    return versionInfo?.isStockAvailabilityEnabled ?: false
  }

  fun isPdpPreferredStoresStockEnabled(): Boolean {
    return versionInfo?.appConfig?.featureGate?.pdpPreferredStoresStockLevel ?: false
  }

  fun isStoreReceiptsEnabled(): Boolean {
    return versionInfo?.isStoreReceiptsEnabled ?: false
  }

  val isAddTeamCardEnabled: Boolean
    get() {
      return versionInfo?.isAddTeamCardEnabled ?: false
    }

  val isOrderHistoryEnabled: Boolean
    get() {
      return versionInfo?.isOrderHistoryEnabled ?: false
    }

  fun isPartPayEnabled(): Boolean {
    return versionInfo?.isPartPayEnabled ?: false
  }

  fun isWarehouseMoneyEnabled(): Boolean {
    return versionInfo?.isWarehouseMoneyEnabled ?: false
  }

  override fun isLoyaltyEnabled(): Boolean {
    return versionInfo?.isLoyaltyEnabled ?: false
  }

  val isLoyaltyAutoEnrolEnabled: Boolean
    get() {
      return versionInfo?.isLoyaltyAutoEnrolEnabled ?: false
    }

  val isDealsListEnabled: Boolean
    get() {
      return versionInfo?.isDealsListEnabled ?: false
    }

  fun isSameDayClickAndCollectEnabled(): Boolean {
    return versionInfo?.isSameDayClickAndCollectEnabled ?: false
  }

  fun isSDCCFasterStorePromptEnabled(): Boolean {
    return versionInfo?.isSDCCFasterStorePromptEnabled ?: false
  }

  val isLiveChatEnabled: Boolean
    get() {
      return versionInfo?.isLiveChatEnabled ?: false
    }

  fun isWishlistNowForLessEnabled(): Boolean {
    return versionInfo?.appConfig?.featureGate?.wishlistNowForLess ?: false
  }

  /**
   * Both Part Pay limits fall back to 0 when there is no partPay config.
   */
  val partPayUpperLimit: Int
    get() {
      return versionInfo?.partPay?.maximumAmount ?: 0
    }

  val partPayLowerLimit: Int
    get() {
      return versionInfo?.partPay?.minimumAmount ?: 0
    }

  val partPayUrl: String?
    get() {
      return versionInfo?.appConfig?.partPayUrl
    }

  fun getPromotionConfig(): AppConfig.PromotionConfig? {
    return versionInfo?.appConfig?.promotionConfig
  }

  /**
   * Returns 0.0 when no config is loaded or the value is missing.
   */
  fun getSignInFrequencyHours(): Double {
    return versionInfo?.appConfig?.signInFrequencyHours ?: 0.0
  }

  fun getSignInFrequencyAdds(): Double {
    return versionInfo?.appConfig?.signInFrequencyAdds ?: 0.0
  }

  val isReviewsListingEnabled: Boolean
    get() {
      return versionInfo?.appConfig?.featureGate?.reviewsListing ?: false
    }

  fun isReviewsPostingEnabled(): Boolean {
    return versionInfo?.appConfig?.featureGate?.reviewsPosting ?: false
  }

  val isCdpEnabled: Boolean
    get() {
      return versionInfo?.appConfig?.featureGate?.cdp ?: false
    }

  val oloBaseUrl: String?
    get() {
      return versionInfo?.appConfig?.oloBaseUrl
    }

  val oloRedeemDescription: String?
    get() = versionInfo?.appConfig?.oloRedeemDescription

  val oloUrls: Map<String, String>?
    get() {
      return versionInfo?.appConfig?.oloUrls
    }

  fun getSalesForceLiveChat(): AppConfig.SalesForceLiveChat? {
    return versionInfo?.appConfig?.salesforcelivechat
  }

  fun getSurveyUrls(): AppConfig.SurveyUrls? {
    return versionInfo?.appConfig?.surveyUrls
  }

  val helpSiteUrls: AppConfig.HelpSiteUrls?
    get() {
      return versionInfo?.appConfig?.helpSiteUrls
    }

  val pageNames: AppConfig.PageNames?
    get() {
      return versionInfo?.appConfig?.pageNames
    }

  val sameDayClickAndCollect: AppConfig.SameDayClickAndCollect?
    get() {
      return versionInfo?.appConfig?.sameDayClickAndCollect
    }

  fun getStoreSearchWordInclusions(): String? {
    return versionInfo?.appConfig?.storeSearchWordInclusions
  }

  /**
   * The cutoff timestamp for browse history, computed as now minus the configured duration. With
   * the default of 30 days this is now minus 2,592,000,000 ms.
   */
  val historyUpToMillis: Long
    get() {
      return System.currentTimeMillis() - historyDurationMillis
    }

  val visualCategoryExclusionList: List<String>
    get() {
      return versionInfo?.appConfig?.visualCategory?.excludedCategories ?: emptyList()
    }

  override fun getFilterExclusionList(): List<String> {
    return versionInfo?.appConfig?.filterExclusions?.excludedFilters?: emptyList()
  }

  /**
   * Falls back to an empty list, so callers never receive null even though the return type is
   * nullable.
   */
  fun getHeroFilterExclusionBaseCategoryIdList(): List<String>? {
    return versionInfo?.appConfig?.filterExclusions?.excludedHeroFilterBaseCategoryIds ?: emptyList()
  }

  /**
   * Returns an empty string instead of null when nothing is configured.
   */
  fun getVisualCategoryRecommendationId(): String {
    return versionInfo?.appConfig?.visualCategory?.recommendationId ?: ""
  }

  /**
   * Converts durationDays to milliseconds: 7 days * 86,400 * 1000 = 604,800,000. The 30-day
   * default applies when either appConfig or browseHistory is missing.
   */
  private val historyDurationMillis: Long
    get() {
      val config = versionInfo?.appConfig ?: return DEFAULT_HISTORY_DURATION_MILLIS
      return config.browseHistory
        ?.let { it.durationDays * 86400L * 1000 }
        ?: DEFAULT_HISTORY_DURATION_MILLIS
    }

  /**
   * A non-null versionInfo takes precedence over exception. If both are null, nothing happens.
   */
  fun processVersionInfo(versionInfo: VersionInfo? = null, exception: Exception? = null) {
    if (versionInfo != null) {
      this.versionInfo = versionInfo
      // postValue can be called from any thread, and observers receive the value on the main
      // thread.
      configLiveDataInternal.postValue(versionInfo)
      RxEventBus.getInstance().post(RxEvents.VersionInfoLoaded(versionInfo))
    } else if (exception != null) {
      Timber.e(exception)
      // Only HTTP errors post a loading-error event; any other exception is just logged.
      if (exception is HttpException) {
        RxEventBus.getInstance().post(RxEvents.VersionInfoLoadingError())
      }
    }
  }

  /**
   * Starts a new scope for each call, so nothing cancels the load. The fetch runs on the io
   * context and the result is handled back on main. A failure goes to exceptionHandler and never
   * reaches processVersionInfo directly.
   */
  fun loadVersionInfoFromServerInBackground() {
    CoroutineScope(contextProvider.main).launch(exceptionHandler) {

      val versionInfo = withContext(contextProvider.io) {
        middlewareApi.fetchAppInformation()
      }

      processVersionInfo(versionInfo = versionInfo)
    }
  }

  /**
   * Runs in the caller's coroutine context. A failed fetch throws to the caller without being
   * passed to processVersionInfo, so no error event is posted.
   */
  suspend fun loadVersionInfoFromServer() {
    val appInformation = middlewareApi.fetchAppInformation()
    processVersionInfo(versionInfo = appInformation)
  }

  /**
   * Example: if the prompt was shown at time t, a check at t+9 min returns false and one at t+10
   * min returns true. With no stored time (read as 0), it returns true.
   */
  fun canShowSoftUpdate(): Boolean {
    val lastSoftUpdateShowTime = sharedPreferences.getLong(SOFT_UPDATE_SHOWN_TIME, 0)
    if (lastSoftUpdateShowTime <= 0) return true
    return System.currentTimeMillis() - lastSoftUpdateShowTime >= SHOW_SOFT_UPDATE_DELAY
  }

  /**
   * Call this after the prompt is shown so that canShowSoftUpdate waits out the delay. apply
   * writes the timestamp asynchronously.
   */
  fun updateLastShownSoftUpdate() {
    val editor = sharedPreferences.edit()
    editor.putLong(SOFT_UPDATE_SHOWN_TIME, System.currentTimeMillis())
    editor.apply()
  }

  /**
   * Both back-in-stock settings default to 30 when they are not configured.
   */
  val backInStockAvailabilityAlertDays: Int
    get() {
      return versionInfo?.appConfig?.backInStockAvailabilityAlertDays
        ?: 30
    }

  val backInStockIntervalCheckMins: Int
    get() {
      return versionInfo?.appConfig?.backInStockIntervalCheckMins
        ?: 30
    }

  fun getSignInPromptDyContentId(): String? = versionInfo?.appConfig?.signInPromptDyContentIdAndroid

  /**
   * Returns 0 when no Android config or value is present.
   */
  val minimumSdkForUpdatePrompt: Int
    get() {
      return versionInfo?.appConfig?.androidConfig?.minimumSdkForUpdatePrompt
        ?: 0
    }

  fun getForcedUpdateMessage(): String? {
    return versionInfo?.appConfig?.androidConfig?.updateMessage
  }

  fun getForcedUpdateTitle(): String? {
    return versionInfo?.appConfig?.androidConfig?.updateTitle
  }

  val mobileNumberPrefixes: List<String>
    get() {
      return versionInfo?.appConfig?.mobileNumberPrefixes ?: emptyList()
    }

  val groupByConfig: VersionInfo.GroupBy?
    get() {
      return versionInfo?.groupBy
    }

  val isEnfinityCompatibleBarcode: Boolean
    get() = versionInfo?.isEnfinityCompatibleBarcode ?: false

  fun getPaymentType() = versionInfo?.appConfig?.paymentType

  val contentIds
    get() = versionInfo?.appConfig?.contentIds

  /**
   * Returns a default-constructed FieldValidations rather than null, as getPasswordComplexity does
   * for its type.
   */
  override fun getFieldValidations(): AppConfig.FieldValidations {
    return versionInfo?.appConfig?.fieldValidations ?: AppConfig.FieldValidations()
  }

  fun isInAppUpdatesEnabled(): Boolean {
    return versionInfo?.appConfig?.androidConfig?.inAppUpdatesEnabled ?: false
  }

  override fun getLongRunningDealDays(): Int? {
    return versionInfo?.appConfig?.marketClub?.longRunningDealDays
  }

  override fun getSeeAllPageLink(): String? {
    return versionInfo?.appConfig?.marketClub?.seeAllPageLink
  }

  override fun getHeroFilters(): List<VersionInfo.HeroFilterDefinition>? {
    return versionInfo?.heroFilters
  }

  override fun getColourFacets(): Map<String, AppConfig.ColorFacet>? {
    return versionInfo?.appConfig?.colourFacets
  }

  override fun getPasswordComplexity(): VersionInfo.PasswordComplexity {
    return versionInfo?.passwordComplexity ?: VersionInfo.PasswordComplexity()
  }

  fun getCommunicationPreferencesUrl(): String? {
    return versionInfo?.appConfig?.communicationPreferencesUrl
  }

  /**
   * The map is read again on each access, so it reflects the latest loaded config.
   */
  private val shippingMethods: Map<String, String> get() = versionInfo?.appConfig?.ga4?.valueMaps?.shipping ?: emptyMap()
  // Maps a shipping method key to its configured name, falling back to the key itself
  fun getShippingMethod(key: String?): String? {
    // A null or empty key yields null. A key not in the map is returned unchanged, for example
    // "express" gives "express".
    if (key.isNullOrEmpty()) return null
    return shippingMethods[key] ?: key
  }
}
