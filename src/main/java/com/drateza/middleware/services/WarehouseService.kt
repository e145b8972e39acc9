/*
 * Declares older Retrofit endpoints, mostly returned as RxJava Single streams, for HTML content,
 * product summaries, search suggestions, categories, delivery charges, hashed emails, scan users,
 * encryption keys and address lookup. Each Single is cold: the request runs on subscription and
 * emits one decoded body or an error. The interface is marked deprecated, so every use raises a
 * deprecation warning.
 */
package com.drateza.middleware.services

import com.drateza.middleware.VersionInfo
import com.drateza.middleware.models.domain.AddressDetailsNZPost
import com.drateza.middleware.models.domain.HashedEmail
import com.drateza.middleware.models.domain.PublicKeyInfo
import com.drateza.middleware.models.request.ProductSummaryDto
import com.drateza.middleware.models.response.containers.AddressSuggestionsContainer
import com.drateza.middleware.models.response.containers.CategoriesDataContainer
import com.drateza.middleware.models.response.containers.DeliveryChargesContainer
import com.drateza.middleware.models.response.containers.ProductSummaryContainer
import com.drateza.middleware.models.response.containers.ProductsDataContainer
import com.drateza.middleware.models.response.containers.ScanUserDataContainer

import io.reactivex.Single

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

@Deprecated("Old endpoints")
interface WarehouseService {

    @GET
    fun fetchHTMLContent(@Url url: String): Call<String>

    @POST("GetProductSummary.json")
    fun fetchProductSummary(@Body productSummaryDto: ProductSummaryDto): Single<ProductSummaryContainer>

    @GET("OnlineStockAvailability.json")
    fun fetchOnlineStockAvailability(@Query("ProductId") productIds: List<String>): Single<ProductSummaryContainer>

    /**
     * Unless a caller overrides them, the defaults send MTEOnly=false and want=SUGGESTIONS.
     */
    @GET("Search.json")
    fun fetchSearchSuggestions(
        @Query("Search") suggestionsQueryEncoded: String,
        @Query("MTEOnly") applyMTEFilter: Boolean = false,
        @Query("want") want: String = "SUGGESTIONS"
    ): Single<ProductsDataContainer>

    @GET("Category.json?Levels=all")
    fun allCategories(): Single<CategoriesDataContainer>

    @GET("GetDeliveryCharges.json")
    fun deliverCharges(): Single<DeliveryChargesContainer>

    @GET("GetHashedEmail.json")
    fun fetchHashedEmail(@Query("email") email: String): Single<HashedEmail>

    @GET("NewScanUser.json")
    fun createNewScanUser(): Single<ScanUserDataContainer>

    @GET("GetPublicKey.json")
    fun fetchPublicKeyForEncryption(): Single<PublicKeyInfo>

    /**
     * Unlike its neighbours this is a suspend call, so it is awaited from a coroutine instead of
     * subscribed.
     */
    @GET("GetInformation.json")
    suspend fun fetchInformationCR(): VersionInfo

    @GET("SearchAddress.json")
    fun searchAddress(
        @Query("Search") search: String,
        @Query("Count") maxResult: Int
    ): Single<AddressSuggestionsContainer>

    @GET("GetAddressDetails.json")
    fun fetchAddressDetails(@Query("AddressId") nzPostAddressId: String): Single<AddressDetailsNZPost>



}
