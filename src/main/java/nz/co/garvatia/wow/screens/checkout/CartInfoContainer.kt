/*
 * Gathers the cart, stored addresses, store locations, cards, a draft click-and-collect request
 * and branch delivery times into one mutable holder.
 */
package nz.co.garvatia.wow.screens.checkout

import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.request.ClickAndCollectDto
import com.drateza.middleware.models.response.containers.CardsContainer
import com.drateza.middleware.models.response.containers.StoreLocationsContainer
import com.drateza.middleware.models.response.containers.StoredAddressesContainer
import nz.co.garvatia.wow.screens.cart.models.DeliveryMethodTimes

/**
 * Every property is a nullable var defaulting to null, so an empty instance can be filled in piece
 * by piece, and callers must null-check each one before use.
 */
data class CartInfoContainer(
    var cartInfo: CartInfo? = null,
    var storedAddressesContainer: StoredAddressesContainer? = null,
    var storeLocationsContainer: StoreLocationsContainer? = null,
    var cardsContainer: CardsContainer? = null,
    var draftClickAndCollectDto: ClickAndCollectDto? = null,
    var branchDeliveryMethodTimes: DeliveryMethodTimes? = null
)
