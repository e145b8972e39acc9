package com.drateza.feature.addresses.data

import com.drateza.middleware.models.domain.CartInfo

/**
 * Gives the address screens the current cart; null when there is none.
 */
interface CartInfoProvider {
    var cartInfo: CartInfo?
}
