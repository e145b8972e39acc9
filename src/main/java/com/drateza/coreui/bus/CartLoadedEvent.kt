package com.drateza.coreui.bus

import com.drateza.middleware.models.domain.CartInfo

/**
 * The cart was loaded or changed; null when there is no cart.
 */
class CartLoadedEvent(val cartInfo: CartInfo?)
