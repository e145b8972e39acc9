/*
 * Declares the coroutine-based Retrofit endpoints for content pages, customer and loyalty updates,
 * stock, saved cards, stores, orders, suburbs, wishlists, categories and reviews. Every method is
 * a suspend function, so callers await the decoded body directly, and a non-2xx reply surfaces as
 * a thrown exception rather than a wrapped result. No state is held here; the Retrofit instance
 * that implements the interface supplies the base URL and converters. Request objects go out as
 * converted bodies on POST, other inputs travel as query parameters, and one server path can back
 * more than one method with different parameters and response types.
 */
package com.drateza.middleware.services

import com.drateza.middleware.VersionInfo
import com.drateza.middleware.models.domain.CustomContent
import com.drateza.middleware.models.domain.LoginResponse
import com.drateza.middleware.models.domain.SuburbSuggestion
import com.drateza.middleware.models.request.EnrolmentDetailsDto
import com.drateza.middleware.models.request.RankedItemsDto
import com.drateza.middleware.models.request.SubmitReviewDto
import com.drateza.middleware.models.request.UpdateCustomerDto
import com.drateza.middleware.models.response.bands.BandPageResponse
import com.drateza.middleware.models.response.containers.CardsContainer
import com.drateza.middleware.models.response.containers.CategoriesDataContainer
import com.drateza.middleware.models.response.containers.OrdersContainer
import com.drateza.middleware.models.response.containers.RankedProductContainer
import com.drateza.middleware.models.response.containers.ReviewContainer
import com.drateza.middleware.models.response.containers.StockAvailabilityContainer
import com.drateza.middleware.models.response.containers.StoreLocationsContainer
import com.drateza.middleware.models.response.loyalty.DynamicMarketClubIdResponse
import com.drateza.middleware.models.response.loyalty.LoyaltyBandResponse
import com.drateza.middleware.models.response.product.ProductSummaryRequest
import com.drateza.middleware.models.response.product.ProductSummaryResponse
import com.drateza.middleware.models.response.reviews.SubmitPhotoResponse
import com.drateza.middleware.models.response.wishlist.WishlistResponse

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface MiddlewareApi {

    /**
     * Shares its path with fetchCustomContent; this variant sends PageName and an optional
     * LookAhead and decodes the reply as a band page.
     */
    @GET("GetMasterContent.json")
    suspend fun fetchMasterContent(
        @Query("PageName") pageName: String,
        @Query("LookAhead") lookAhead: String?
    ): BandPageResponse


    @POST("UpdateCustomer.json")
    suspend fun updateCustomer(@Body updateCustomerDto: UpdateCustomerDto): LoginResponse

    @POST("EnrolLoyalty.json")
    suspend fun enrolLoyalty(@Body enrolmentDetailsDto: EnrolmentDetailsDto): LoginResponse

    @GET("GetLoyaltyTiles.json")
    suspend fun getLoyaltyTiles(@Query("layoutId") layoutId: String): LoyaltyBandResponse

    /**
     * With the default empty list no BranchId parameter is sent, several ids become repeated
     * BranchId entries, and a null MdmProductId is dropped.
     */
    @GET("GetStockAvailability.json")
    suspend fun fetchStockAvailability(
        @Query("ProductId") productId: String,
        @Query("BranchId") branchIds: List<String> = listOf(),
        @Query("MdmProductId") mdmProductId: String?
    ): StockAvailabilityContainer

    @GET("GetInformation.json")
    suspend fun fetchAppInformation(): VersionInfo

    @GET("GetSavedCards.json")
    suspend fun fetchUserSavedCards(): CardsContainer

    /**
     * The removal is issued as a GET carrying the instrument id, and the reply is decoded as a
     * CardsContainer, like the other card calls.
     */
    @GET("DeleteSavedCard.json")
    suspend fun deleteUserSavedCards(
        @Query(
            value = "PaymentInstrumentId"
        ) paymentInstrumentId: String
    ): CardsContainer

    @GET("SetDefaultSavedCard.json")
    suspend fun setDefaultSavedCard(@Query(value = "PaymentInstrumentId") paymentInstrumentId: String): CardsContainer

    @GET("GetBranches.json")
    suspend fun fetchStores(): StoreLocationsContainer

    /**
     * Ranking input travels as a POST body rather than as query parameters.
     */
    @POST("GetProductsRanking.json")
    suspend fun fetchRankedItems(@Body rankedItemDto:RankedItemsDto): RankedProductContainer

    /**
     * Start and Limit page the history, and both are always sent because they are non-null Ints.
     */
    @GET("GetOrderHistory.json")
    suspend fun fetchOrderHistory(@Query("Start") start: Int, @Query("Limit") limit: Int) : OrdersContainer

    @GET("SearchSuburb.json")
    suspend fun searchSuburb(@Query("Suburb") suburb: String, @Query("Count") maxResult:Int) : SuburbSuggestion

    @POST("GetProductSummary.json")
    suspend fun fetchProductSummary(@Body productSummaryRequest: ProductSummaryRequest): ProductSummaryResponse

    @GET("GetWishLists.json")
    suspend fun fetchUserWishLists() : WishlistResponse

    @GET("CreateWishList.json")
    suspend fun createWishlist(@Query("Name") wishlistName:String, @Query("Description") wishlistDescription:String): WishlistResponse

    /**
     * Several product ids are sent in one request as repeated ProductId parameters.
     */
    @GET("AddProductToWishList.json")
    suspend fun addProductToWishlist(@Query("WishListId") wishlistId:String, @Query("ProductId") productIds: List<String>): WishlistResponse

    @GET("RemoveProductFromWishList.json")
    suspend fun removeProductFromWishList(@Query("WishListId") wishlistId:String, @Query("ItemId") wishlistItemId: String) : WishlistResponse

    /**
     * Same path as fetchMasterContent, but it selects content by ContentIds and decodes the reply
     * into CustomContent.
     */
    @GET("GetMasterContent.json")
    suspend fun fetchCustomContent(
        @Query("ContentIds") contentId: String
    ): CustomContent

    /**
     * The fixed query in the path is sent on every call, and Retrofit merges it with any annotated
     * query parameters.
     */
    @GET("Category.json?Levels=all")
    suspend fun allCategories(): CategoriesDataContainer

    @GET("Category.json?CategoryId=specials")
    suspend fun fetchAllSpecialsCategories(): CategoriesDataContainer

    @GET("ReviewList.json")
    suspend fun fetchReviews(
        @Query("ProductId") productId: String,
        @Query("Start") fromIndex: Int, @Query("Limit") pageSize: Int
    ): ReviewContainer

    /**
     * A Unit return makes Retrofit discard the reply body, so only the status matters; a failure
     * throws, as in the two calls below.
     */
    @GET("VoteUp.json")
    suspend fun thumbsUp(@Query("ReviewId") reviewId: Int): Unit

    @GET("VoteDown.json")
    suspend fun thumbsDown(@Query("ReviewId") reviewId: Int): Unit

    @POST("PostReview.json")
    suspend fun submitReview(@Body dto: SubmitReviewDto ): Unit

    /**
     * Multipart upload: the caller builds the file part, including its part name and media type,
     * before making the call.
     */
    @POST("PostReviewPhoto.json")
    @Multipart
    suspend fun submitReviewPhoto(@Part filePart: MultipartBody.Part): SubmitPhotoResponse

    @GET("DynamicMarketClubId.json")
    suspend fun getDynamicMarketClubId(): DynamicMarketClubIdResponse

}
