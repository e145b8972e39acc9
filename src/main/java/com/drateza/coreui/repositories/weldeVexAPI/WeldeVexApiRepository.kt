/*
 * RxJava calls to the WeldeVex API. chooseVariations emits one response, while event and page-view
 * tracking only signal completion or error.
 */
package com.drateza.coreui.repositories.weldeVexAPI

import com.drateza.middleware.models.weldeVexApi.ChooseVariationsRequestData
import com.drateza.middleware.models.weldeVexApi.DyApiChooseResponse
import com.drateza.middleware.models.weldeVexApi.EventRequestData
import com.drateza.middleware.models.weldeVexApi.PageViewRequestData
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The personalisation service's server API: variations to show, events and page views.
 */
interface WeldeVexApiRepository {
    fun chooseVariations(chooseVariationsRequestData: ChooseVariationsRequestData): Single<DyApiChooseResponse>
    /**
     * A Completable carries no result, so callers learn only whether the call succeeded or failed.
     */
    fun trackEvent(eventRequestData: EventRequestData): Completable
    fun trackPageView(pageViewRequestData: PageViewRequestData): Completable
}
