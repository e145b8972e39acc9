/*
 * Declares RxJava calls that post page views, events and variation requests to a caller-supplied
 * URL; the two tracking calls are Completable and ignore any reply body.
 */
package com.drateza.middleware.services

import com.drateza.middleware.models.weldeVexApi.DyApiChooseResponse
import com.drateza.middleware.models.weldeVexApi.DyApiChooseVariationsRequest
import com.drateza.middleware.models.weldeVexApi.DyApiEventRequest
import com.drateza.middleware.models.weldeVexApi.DyApiPageViewRequest

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface WeldeVexApiService {

    @POST
    fun trackPageView(
        @Url url: String,
        @Body body: DyApiPageViewRequest
    ): Completable

    @POST
    fun trackEvent(
        @Url url: String,
        @Body body: DyApiEventRequest
    ): Completable

    /**
     * Unlike the tracking calls, this one decodes the reply into a DyApiChooseResponse, which the
     * Single emits once.
     */
    @POST
    fun chooseVariations(
        @Url url: String,
        @Body body: DyApiChooseVariationsRequest
    ): Single<DyApiChooseResponse>

}
