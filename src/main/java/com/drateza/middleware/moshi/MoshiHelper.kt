/*
 * Builds one shared Moshi instance when the object is first used, then creates the adapters the
 * rest of the code reads and writes JSON with. Moshi consults registrations in the order they are
 * added. So the enum fallback, the three type-labelled hierarchies and the date, instant and
 * decimal adapters are matched before the general reflective Kotlin factory, and the collection
 * factory comes last. Each adapter field is resolved once from that instance. A type Moshi cannot
 * build an adapter for therefore fails while the object initialises, rather than at the first
 * parse.
 */
package com.drateza.middleware.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.adapters.EnumJsonAdapter
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.drateza.middleware.models.domain.AddressDetailsModel
import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.models.domain.PriceAdjustment
import com.drateza.middleware.models.domain.ProductGist
import com.drateza.middleware.models.domain.ProductSet
import com.drateza.middleware.models.domain.Ratings
import com.drateza.middleware.models.domain.StoreLocation
import com.drateza.middleware.models.request.ClickAndCollectDto
import com.drateza.middleware.models.request.DeliveryAddressDto
import com.drateza.middleware.models.response.bands.Band
import com.drateza.middleware.models.response.bands.BandCategory
import com.drateza.middleware.models.response.bands.BandWeldeVexProducts
import com.drateza.middleware.models.response.bands.BandLoyaltyCarousel
import com.drateza.middleware.models.response.bands.BandNowForLess
import com.drateza.middleware.models.response.bands.BandPppDeals
import com.drateza.middleware.models.response.bands.BandProducts
import com.drateza.middleware.models.response.bands.BandPushNotificationPromotion
import com.drateza.middleware.models.response.bands.BandTile
import com.drateza.middleware.models.response.bands.Segment
import com.drateza.middleware.models.response.bands.UnknownBand
import com.drateza.middleware.models.response.containers.ImageGroup
import com.drateza.middleware.models.response.containers.QuotePriceInfo
import com.drateza.middleware.models.response.containers.QuoteProduct
import com.drateza.middleware.models.response.containers.QuoteShipping
import com.drateza.middleware.models.response.loyalty.ContinuityOffer
import com.drateza.middleware.models.response.loyalty.ContinuityStartedOffer
import com.drateza.middleware.models.response.loyalty.DollarsQualification
import com.drateza.middleware.models.response.loyalty.Offer
import com.drateza.middleware.models.response.loyalty.Qualification
import com.drateza.middleware.models.response.loyalty.StandardOffer
import com.drateza.middleware.models.response.loyalty.UnitsQualification
import com.drateza.middleware.models.response.loyalty.UnknownOffer
import com.drateza.middleware.models.response.loyalty.UnknownQualification
import com.drateza.middleware.models.response.product.Badge
import com.drateza.middleware.models.response.product.Product
import com.drateza.middleware.models.response.product.ProductBadge
import com.drateza.middleware.models.response.product.ProductPriceInfo
import com.drateza.middleware.models.response.product.Promotion
import com.drateza.middleware.models.response.weldevex.DYProductLegacy
import com.drateza.middleware.moshi.adapters.ArrayListJsonAdapter
import com.drateza.middleware.moshi.adapters.BigDecimalAdapter
import com.drateza.middleware.moshi.adapters.InstantTypeAdapter
import com.drateza.middleware.moshi.adapters.LocalDateTypeAdapter

import java.math.BigDecimal

import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime

/**
 *
 *  Helper to provide support for custom adapters
 *
 * */
object MoshiHelper {

    /**
     * Custom entries are placed ahead of KotlinJsonAdapterFactory so that Band, Offer,
     * Qualification, Segment and the value types get these adapters instead of reflective
     * field-by-field ones.
     */
    val moshi: Moshi = Moshi.Builder()
        .add(Segment::class.java, EnumJsonAdapter.create(Segment::class.java).withUnknownFallback(Segment.Unknown))
        .add(PolymorphicJsonAdapterFactory.of(Band::class.java, "type").withDefaultValue(UnknownBand())
            .withSubtype(BandLoyaltyCarousel::class.java, "loyalty-giveit")
            .withSubtype(BandWeldeVexProducts::class.java, "dynamic-yield-product")
            .withSubtype(BandTile::class.java, "tile")
            .withSubtype(BandCategory::class.java, "category")
            .withSubtype(BandNowForLess::class.java, "for-less")
            .withSubtype(BandPushNotificationPromotion::class.java, "push-notification-promotion")
            .withSubtype(BandPppDeals::class.java, "ppp-deals")
            .withSubtype(BandProducts::class.java, "product")
        )
        .add(PolymorphicJsonAdapterFactory.of(Offer::class.java, "type")
            .withSubtype(StandardOffer::class.java, "offer")
            .withSubtype(ContinuityOffer::class.java, "continuity-zero")
            .withSubtype(ContinuityStartedOffer::class.java, "continuity-started")
            .withDefaultValue(UnknownOffer()))
        .add(PolymorphicJsonAdapterFactory.of(Qualification::class.java, "type")
            .withSubtype(DollarsQualification::class.java, "dollars")
            .withSubtype(UnitsQualification::class.java, "units")
            .withDefaultValue(UnknownQualification))
        .add(LocalDateTime::class.java, LocalDateTypeAdapter())
        .add(Instant::class.java, InstantTypeAdapter())
        .add(BigDecimal::class.java, BigDecimalAdapter())
        .add(KotlinJsonAdapterFactory())
        .add(ArrayListJsonAdapter.FACTORY)
        .build()

    /**
     * The adapter fields are built eagerly at initialisation from the configured instance, so they
     * share its registrations and fallbacks. Callers reuse them rather than asking Moshi again.
     */
    val badgeAdapter: JsonAdapter<Badge> = moshi.adapter(Badge::class.java)
    val clickAndCollectDtoAdapter = moshi.adapter(ClickAndCollectDto::class.java)
    val deliveryAddressDtoAdapter = moshi.adapter(DeliveryAddressDto::class.java)
    private val imageGroupAdapter = moshi.adapter(ImageGroup::class.java)
    /**
     * A plain ArrayList class loses its element type to erasure, so the parameterised type tells
     * Moshi to decode each element as PriceAdjustment.
     */
    private val priceAdjustmentArrayListAdapter = moshi.adapter<ArrayList<PriceAdjustment>>(Types.newParameterizedType(ArrayList::class.java, PriceAdjustment::class.java))
    val productAdapter = moshi.adapter(Product::class.java)
    val itemGistAdapter = moshi.adapter(ItemGist::class.java)
    val productGistAdapter = moshi.adapter(ProductGist::class.java)
    val productBadgeAdapter = moshi.adapter(ProductBadge::class.java)
    val productBadgeArrayListAdapter = moshi.adapter<ArrayList<ProductBadge>>(Types.newParameterizedType(ArrayList::class.java, ProductBadge::class.java))
    val productPriceInfoAdapter = moshi.adapter(ProductPriceInfo::class.java)
    private val productSetAdapter = moshi.adapter(ProductSet::class.java)
    val promotionArrayListAdapter = moshi.adapter<ArrayList<Promotion>>(Types.newParameterizedType(ArrayList::class.java, Promotion::class.java))
    private val ratingsAdapter = moshi.adapter(Ratings::class.java)
    val stringArrayListAdapter = moshi.adapter<ArrayList<String>>(Types.newParameterizedType(ArrayList::class.java, String::class.java))
    /**
     * Declared as List rather than ArrayList, so callers get a read-only List view of the stored
     * locations.
     */
    private val storeLocationArrayAdapter = moshi.adapter<List<StoreLocation>>(Types.newParameterizedType(List::class.java, StoreLocation::class.java))
    private val quotePriceInfoAdapter = moshi.adapter(QuotePriceInfo::class.java)
    private val quoteProductAdapter = moshi.adapter(QuoteProduct::class.java)
    private val quoteProductArrayListAdapter = moshi.adapter<ArrayList<QuoteProduct>>(Types.newParameterizedType(ArrayList::class.java, QuoteProduct::class.java))
    private val quoteShippingAdapter = moshi.adapter(QuoteShipping::class.java)
    val dyProductLegacyListAdapter = moshi.adapter<List<DYProductLegacy>>(Types.newParameterizedType(List::class.java, DYProductLegacy::class.java))
    val tempAddressListAdapter = moshi.adapter<ArrayList<AddressDetailsModel>>(Types.newParameterizedType(ArrayList::class.java, AddressDetailsModel::class.java))

}
