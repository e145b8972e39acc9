/*
 * Sends choose-variations, event and page-view requests through WeldeVexApiService, attaching a
 * user id and a session id kept in companion-object state that every instance shares.
 * getSessionAndUserIds checks on each call whether the cached ids are still inside their max-age
 * window. When they are not, event and page-view calls first run refreshCookies, which reuses
 * chooseVariations with a fixed page so that its response cookies refill the cache through
 * storeSessionAndUserIds. The user id, its timestamp and its max age are written to
 * SharedPreferences and read back on construction, while the session id lives only in memory.
 */
package com.drateza.coreui.repositories.weldeVexAPI

import android.content.SharedPreferences

import com.drateza.middleware.VersionInfo
import com.drateza.middleware.models.weldeVexApi.ChooseVariationsRequestData
import com.drateza.middleware.models.weldeVexApi.DyApiChooseContext
import com.drateza.middleware.models.weldeVexApi.DyApiChooseResponse
import com.drateza.middleware.models.weldeVexApi.DyApiChooseVariationsRequest
import com.drateza.middleware.models.weldeVexApi.DyApiCookie
import com.drateza.middleware.models.weldeVexApi.DyApiDevice
import com.drateza.middleware.models.weldeVexApi.DyApiEventContext
import com.drateza.middleware.models.weldeVexApi.DyApiEventRequest
import com.drateza.middleware.models.weldeVexApi.DyApiOptions
import com.drateza.middleware.models.weldeVexApi.DyApiPage
import com.drateza.middleware.models.weldeVexApi.DyApiPageViewContext
import com.drateza.middleware.models.weldeVexApi.DyApiPageViewOptions
import com.drateza.middleware.models.weldeVexApi.DyApiPageViewRequest
import com.drateza.middleware.models.weldeVexApi.DyApiSelector
import com.drateza.middleware.models.weldeVexApi.DyApiSession
import com.drateza.middleware.models.weldeVexApi.DyApiUser
import com.drateza.middleware.models.weldeVexApi.EventRequestData
import com.drateza.middleware.models.weldeVexApi.PageViewRequestData
import com.drateza.middleware.services.WeldeVexApiService

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

/**
 * Its ids, expiry data and flags live in the companion object, so instances built with different
 * SharedPreferences still read and overwrite one shared cache.
 */
class WeldeVexApiRepositoryImpl(
    private val weldeVexApiService: WeldeVexApiService,
    private val sharedPreferences: SharedPreferences
) : WeldeVexApiRepository {

    /**
     * Read once per instance, and a missing config gives an empty base. Each endpoint is appended
     * with no separator, so the base must end with its own slash for the paths to join.
     */
    private val baseUrl = VersionInfo().appConfig?.weldeVex?.baseUrl ?: ""

    companion object {
        /**
         * Null means no id is known; a choose call then sends null for it and fills it from the
         * response cookies.
         */
        private var cachedUserId: String? = null
        private var cachedSessionId: String? = null

        /**
         * Timestamps are epoch milliseconds taken when a cookie was stored. Max ages are the
         * cookie max age in seconds, or 0 when the cookie had none, which makes the id count as
         * expired on the next check.
         */
        private var sessionTimestamp: Long = 0L
        private var sessionMaxAge: Long = 0L
        private var userTimestamp: Long = 0L
        private var userMaxAge: Long = 0L

        /**
         * Set by refreshCookies and cleared by the next getSessionAndUserIds call, which is the
         * nested one made by chooseVariations while the refresh request is being built.
         */
        private var isRefreshingCookies = false
        /**
         * These hold the results of the last expiry check, and storeSessionAndUserIds only
         * overwrites an id whose flag is false, so a still-valid id survives a response that
         * carries a new cookie.
         */
        private var isSessionValid = false
        private var isUserValid = false

        /**
         * Guards the shared ids, timestamps and flags above.
         */
        private val lock = Any()

        /**
         * Sent as the device field of every request; it is read once from the JVM property for the
         * whole process.
         */
        private var userAgent: String = System.getProperty("http.agent") ?: "DefaultUserAgent"
    }

    /**
     * The load is subscribed on the io scheduler, so the constructor returns before the values
     * arrive, and an early getSessionAndUserIds call can still see the old or empty cache.
     */
    init {
        // Load data from SharedPreferences immediately
        loadFromSharedPreferences()
            .doOnSuccess {
                Timber.tag("DYApilogger")
                    .d("DYDev logs: Successfully loaded user/session data from SharedPreferences.")
            }
            .doOnError { error ->
                Timber.tag("DYApilogger").e("DYDev logs: Error loading data from SharedPreferences: ${error.message}")
            }.subscribe() // Execute immediately after initialization
    }

    override fun chooseVariations(chooseVariationsRequestData: ChooseVariationsRequestData): Single<DyApiChooseResponse> {
        // True makes getSessionAndUserIds return possibly null ids instead of refreshing, because
        // this call's own response supplies the missing cookies.
        val requestDyCookies = true

        return getSessionAndUserIds(requestDyCookies).flatMap { pair ->
            val (user, session) = pair
            // Store the returned cookies only when an id was missing
            val nullableCookiesError = user == null || session == null
            val requestData = chooseVariationsRequestData
            val endpoint = "serve/user/choose"

            val request = DyApiChooseVariationsRequest(
                user = DyApiUser(user),
                session = DyApiSession(session),
                context = requestData.context?.let {
                    DyApiChooseContext(
                        page = it.page,
                        device = DyApiDevice(userAgent),
                        channel = it.channel,
                        pageAttributes = it.pageAttributes,
                        listedItems = it.listedItems
                    )
                },
                selector = requestData.selector?.let {
                    // Entries that are not strings are dropped and a null list becomes empty, so
                    // the selector always carries two non-null lists.
                    val names = it.names?.filterIsInstance<String>() ?: emptyList()
                    val groups = it.groups?.filterIsInstance<String>() ?: emptyList()
                    DyApiSelector(names, groups)
                },
                options = requestData.options?.let {
                    DyApiOptions(
                        isImplicitPageview = it.isImplicitPageview,
                        returnAnalyticsMetadata = it.returnAnalyticsMetadata,
                        isImplicitImpressionMode = it.isImplicitImpressionMode,
                        isImplicitClientData = it.isImplicitClientData,
                        recsProductData = it.recsProductData
                    )
                }
            )
            Timber.tag("DYApilogger").d("DYDev logs: chooseVariations request: $request")
            // The id lookup runs when chooseVariations is called and the request is built on the
            // subscribing thread; only the service call moves to the io scheduler.
            weldeVexApiService.chooseVariations("$baseUrl$endpoint", request)
                .subscribeOn(Schedulers.io())
                .doOnSuccess { response ->
                    if (nullableCookiesError) {
                        storeSessionAndUserIds(response.cookies)
                    }
                    Timber.tag("DYApilogger").d("DYDev logs: chooseVariations successful response: $response")
                }
                .doOnError { error ->
                    Timber.tag("DYApilogger").e("DYDev logs: chooseVariations error: ${error.message}")
                }
        }
    }

    override fun trackEvent(eventRequestData: EventRequestData): Completable {
        // False lets an expired or missing id trigger refreshCookies first, so the event goes out
        // with the refreshed ids.
        val requestDyCookies = false

        return getSessionAndUserIds(requestDyCookies).flatMapCompletable { pair ->
            val (user, session) = pair
            val endpoint = "collect/user/event"

            // The single event from the input is wrapped as a one-element list.
            val request = DyApiEventRequest(
                user = DyApiUser(user),
                session = DyApiSession(session),
                context = DyApiEventContext(
                    device = DyApiDevice(userAgent),
                ),
                events = listOf(eventRequestData.events)
            )
            Timber.tag("DYApilogger").d("DYDev logs: trackEvent request: $request")
            // Errors are logged here and still passed on to the subscriber, since doOnError does
            // not swallow them.
            weldeVexApiService.trackEvent("$baseUrl$endpoint", request)
                .doOnComplete {
                    Timber.tag("DYApilogger").d("DYDev logs: trackEvent successful")
                }
                .doOnError { error ->
                    Timber.tag("DYApilogger").e("DYDev logs: trackEvent error: $error")
                }
                .subscribeOn(Schedulers.io())
        }.subscribeOn(Schedulers.io())
    }

    override fun trackPageView(pageViewRequestData: PageViewRequestData): Completable {
        // Uses the same refresh-before-send rule as trackEvent.
        val requestDyCookies = false

        return getSessionAndUserIds(requestDyCookies).flatMapCompletable { pair ->
            val (user, session) = pair
            val endpoint = "collect/user/pageview"

            val request = DyApiPageViewRequest(
                user = DyApiUser(user),
                session = DyApiSession(session),
                context = DyApiPageViewContext(
                    page = pageViewRequestData.context.page,
                    device = DyApiDevice(userAgent),
                    channel = pageViewRequestData.context.channel
                ),
                options = pageViewRequestData.options?.let {
                    // Any non-null options are replaced by the implicit client data flag, the one
                    // page view option the request model has. Null options stay null.
                    DyApiPageViewOptions(
                        isImplicitClientData = true
                    )
                }
            )
            Timber.tag("DYApilogger").d("DYDev logs: trackPageView request: $request")
            weldeVexApiService.trackPageView("$baseUrl$endpoint", request)
                .doOnComplete {
                    Timber.tag("DYApilogger").d("DYDev logs: trackPageView successful")
                }
                .doOnError { error ->
                    Timber.tag("DYApilogger").e("DYDev logs: trackPageView error: $error")
                }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Restores only the user id, its timestamp and its max age. The session id is never persisted,
     * so after a restart it stays null and the first lookup treats the session as expired.
     */
    fun loadFromSharedPreferences(): Single<Unit> {
        return Single.fromCallable {
            Timber.tag("DYApilogger").d("DYDev logs: Loading user and session ids from SharedPreferences...")

            // Load User ID, its timestamp and max age from SharedPreferences
            synchronized(lock) {
                // Missing keys give a null id and zeros, which the expiry check treats as expired.
                cachedUserId = sharedPreferences.getString("dy_user_id", null)
                userTimestamp = sharedPreferences.getLong("dy_user_id_timestamp", 0L)
                userMaxAge = sharedPreferences.getLong("dy_user_id_max_age", 0L)
            }

        }.subscribeOn(Schedulers.io())
    }

    /**
     * Returns the user id first and the session id second. The whole check runs under lock, and
     * the refresh path calls refreshCookies while holding it; the nested lookup inside
     * chooseVariations re-enters the same monitor on the same thread, which JVM monitors allow.
     */
    fun getSessionAndUserIds(requestDyCookies: Boolean): Single<Pair<String?, String?>> {
        return synchronized(lock) {
        // True only during the nested call made while refreshCookies builds its request; returning
        // the cached ids here stops the refresh from starting another refresh.
        if (isRefreshingCookies) {
            Timber.tag("DYApilogger").d("DYDev logs: Refreshing cookies return cached userid and sessionid values")
            // Reached from the refresh request itself: reset the flag
            isRefreshingCookies = false

            // Return the cached values without triggering another refresh
            return Single.just(Pair(cachedUserId, cachedSessionId))
        } else {
            val currentTime = System.currentTimeMillis()
            val sessionElapsedTime = currentTime - sessionTimestamp
            // An id stays valid for its max age minus one minute. With a max age of 1800 s the
            // limit is 1,800,000 - 60,000 = 1,740,000 ms, so an id stored 29 minutes ago is
            // already expired; with a max age of 0 the limit is negative and the id is always
            // expired.
            val userElapsedTime = currentTime - userTimestamp

            // Check if the session and user IDs are still valid
            isSessionValid = cachedSessionId !== null && sessionElapsedTime < (sessionMaxAge * 1000L - 60000L)
            isUserValid = cachedUserId !== null && userElapsedTime < (userMaxAge * 1000L - 60000L)

            if (isSessionValid && isUserValid) {
                Timber.tag("DYApilogger").d("DYDev logs: Get cached userid and sessionid values")
                return Single.just(Pair(cachedUserId, cachedSessionId))
            } else {
                // Clearing an expired value makes the next choose request send null for it, and
                // the validity flag lets the replacement cookie be stored.
                if (!isSessionValid) {
                    Timber.tag("DYApilogger")
                        .d("DYDev logs: Sessionid expired or missing, reset values")
                    cachedSessionId = null
                    sessionTimestamp = 0L
                }
                if (!isUserValid) {
                    Timber.tag("DYApilogger").d("DYDev logs: Userid expired or missing, reset values")
                    cachedUserId = null
                    userTimestamp = 0L
                }

                // With true, the caller gets the pair with nulls in place of cleared ids and has
                // to fill them itself.
                return if (requestDyCookies) {
                    Single.just(Pair(cachedUserId, cachedSessionId))
                } else {
                    // The pair is read again under the lock because the doOnSuccess inside
                    // chooseVariations has stored the new cookies before this map runs; the
                    // response itself is not used.
                    refreshCookies().map { response ->
                        synchronized(lock) { Pair(cachedUserId, cachedSessionId) }
                    }
                }
            }
        }
        }
    }

    /**
     * Builds a choose request for a fixed page with the type OTHER. The flag set here is cleared
     * by the nested lookup inside chooseVariations before this method returns, so the request goes
     * out with null for the expired ids and its response cookies get stored.
     */
    fun refreshCookies(): Single<DyApiChooseResponse> {
        // Set the refreshing flag to true
        isRefreshingCookies = true

        // Prepare the request for refreshing cookies
        val requestData = ChooseVariationsRequestData(
            context = DyApiChooseContext(
                page = DyApiPage(
                    type = "OTHER",
                    location = "Refresh cookies"
                )
            ),
            options = DyApiOptions(isImplicitClientData = true)
        )

        // Send request to refresh cookies
        return chooseVariations(requestData).doOnSuccess { response ->
            Timber.tag("DYApilogger").d("DYDev logs: Refreshed cookies: $response")
        }
    }

    /**
     * Cookies with other names are ignored. Both ids come from one list, so a single response can
     * update the user, the session or both.
     */
    fun storeSessionAndUserIds(
        cookies: List<DyApiCookie>,
    ) {
        // Store user and session IDs with expiration times
        synchronized(lock) {
        cookies.forEach { cookie ->
            if (cookie.name == "_dyid_server") {
                // Uses the flag from the last expiry check, not a fresh one.
                if (!isUserValid) {
                    cachedUserId = cookie.value
                    userMaxAge = cookie.maxAge?.toLong() ?: 0L
                    userTimestamp = System.currentTimeMillis()

                    // Persist userId, its timestamp and max age to shared preferences
                    val editor = sharedPreferences.edit()
                    editor.putString("dy_user_id", cachedUserId)
                    editor.putLong("dy_user_id_timestamp", userTimestamp)
                    editor.putLong("dy_user_id_max_age", userMaxAge)
                    // apply writes to disk asynchronously, but the in-memory cache above is
                    // already updated for later calls in this process.
                    editor.apply()

                    Timber.tag("DYApilogger")
                        .d("DYDev logs: Update cached userid, stored userid, userid timestamp and maxAge")
                }
            } else if (cookie.name == "_dyjsession") {
                // Unlike the user id, the session id is not written to SharedPreferences.
                if (!isSessionValid) {
                    cachedSessionId = cookie.value
                    sessionMaxAge = cookie.maxAge?.toLong() ?: 0L
                    sessionTimestamp = System.currentTimeMillis()

                    Timber.tag("DYApilogger")
                        .d("DYDev logs: Update cached sessionid, stored sessionid timestamp and maxAge")
                }
            }
        }
        }
    }
}
