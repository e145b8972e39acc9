package com.drateza.coreui.database.producthistory

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.drateza.coreui.database.PriceInfoConverters
import com.drateza.middleware.models.response.product.ProductPriceInfo

/**
 * productId is the primary key, so there is at most one row per product, and a plain insert of a
 * product already stored fails. lastUpdated has no default, so every construction must supply it.
 * show and rank stay null unless the item came from a ranked list.
 */
@Entity(tableName = "product_history")
data class ProductHistoryItem(
    /**
     * Product ID (code) also the main key into our products.
     */
    @PrimaryKey val productId: String,
    /**
     * Price info for the item at the time viewed
     */
    @field:TypeConverters(PriceInfoConverters::class)
    var priceInfo: ProductPriceInfo,
    /**
     * Epoch time of last view.
     */
    var lastViewedDate: Long,
    /**
     * Epoch for the last time we showed this as there being a now cheaper
     * price available.  null for unknown/invalid
     */
    var nowCheaperLastViewedDate: Long? = null,
    
    /**
     * Price info for the last time we showed this as there being a now cheaper
     * price available.  null for unknown/invalid
     */
    @field:TypeConverters(PriceInfoConverters::class)
    var nowCheaperLastViewedPrice: ProductPriceInfo? = null,

    /**
     * Flag representing if a given product is relevant or not.
     * Is null when provided by just viewing the PDP, however can be set
     * if saved in a list of other products.
     */
    val show: Boolean? = null,

    /**
     * Backend value representing its relevance to be shown.
     * Is null when provided by just viewing the PDP, however can be set
     * if saved in a list of other products.
     */
    val rank: Int? = null,

    /**
     * Epoch time of last update.
     * i.e. when the record was created.
     * Used to delete all products except those updated recently.
     */
    var lastUpdated: Long
)
