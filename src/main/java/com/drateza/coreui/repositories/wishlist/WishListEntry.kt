package com.drateza.coreui.repositories.wishlist

/**
 * Identifies a wishlist and one of its items
 */
data class WishListEntry(
    val wishListId: String,
    val wishlistItemId: String
)
