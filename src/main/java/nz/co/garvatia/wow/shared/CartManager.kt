/*
 * Holds the current cart in memory and mirrors its item quantities into SharedPreferences as a
 * JSON map of product id to quantity. Guests and logged-in users use separate keys, chosen by the
 * AppSession state when the cart is set. Setting cartInfo posts a CartLoadedEvent and then writes
 * the cache. The fetch methods read those maps back, and each clear method removes one key.
 */
package nz.co.garvatia.wow.shared

import android.content.SharedPreferences

import androidx.core.content.edit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import com.drateza.coreui.bus.CartLoadedEvent
import com.drateza.coreui.bus.RxEventBus
import com.drateza.feature.addresses.data.CartInfoProvider
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.domain.CartInfo.Companion.getSummaryInfo
import com.drateza.middleware.moshi.MoshiHelper
import com.drateza.middleware.session.AppSession

import timber.log.Timber

class CartManager(
    private val sharedPreferences: SharedPreferences,
    private val appSession: AppSession
) : CartInfoProvider {

    /**
     * Posts the event even for null. A null or empty cart writes nothing, so the map already
     * cached under that key stays until a clear method removes it.
     */
    override var cartInfo: CartInfo? = null
        set(cartInfo) {
            field = cartInfo
            RxEventBus.getInstance().post(CartLoadedEvent(this.cartInfo))

            if (!appSession.isLoggedIn) {
                if (this.cartInfo?.cartItems?.isNotEmpty() == true) {
                    cacheGuestCart()
                }
            } else {
                if (this.cartInfo?.cartItems?.isNotEmpty() == true) {
                    cacheLoggedInUserCart()
                }
            }
        }

    /**
     * Moshi adapter for a map of String to boxed Int, used both to write and to read both cache
     * keys.
     */
    private val cachedCartAdapter: JsonAdapter<Any?> =
        MoshiHelper.moshi.adapter(
            Types.newParameterizedType(
                MutableMap::class.java, String::class.java, Int::class.javaObjectType
            )
        )

    fun getTotalCartItemCount() : Int {
        // Returns -1, not 0, when getSummaryInfo gives no summary for the cart.
        return getSummaryInfo(cartInfo)?.totalCartItemsQuantity ?: -1
    }

    fun getItemCount(productId: String?): Int {
        // Matches product ids ignoring case; when no item matches, the result is 0.
        return cartInfo?.cartItems?.find { it != null && productId.equals(it.productId, true) }?.quantity ?: 0
    }

    private fun cacheGuestCart() {
        cartInfo?.let {
            // If two items share a product id, associate keeps the later quantity: items A×2 then
            // A×3 cache {A: 3}.
            val cartMap = it.cartItems?.associate { tuples -> tuples.productId to tuples.quantity }
            sharedPreferences.edit {
                val json = cachedCartAdapter.toJson(cartMap)
                Timber.d("Cached guest user-cart SET -> %s", json)
                putString(CACHED_GUEST_CART, json)
                apply()
            }
        }
    }

    private fun cacheLoggedInUserCart() {
        cartInfo?.let {
            val cartMap = it.cartItems?.associate { tuples -> tuples.productId to tuples.quantity }
            sharedPreferences.edit {
                val json = cachedCartAdapter.toJson(cartMap)
                Timber.d("Cached logged in user cart SET -> %s", json)
                putString(CACHED_LOGGED_IN_USER_CART, json)
                apply()
            }
        }
    }


    fun clearGuestCartCache() =
        sharedPreferences.edit {
            Timber.d("Cached guest user-cart Cleared!")
            remove(CACHED_GUEST_CART)
            apply()
        }


    fun clearLoggedInUserCartCache() =
        sharedPreferences.edit {
            Timber.d("Cached guest user-cart Cleared!")
            remove(CACHED_LOGGED_IN_USER_CART)
            apply()
        }

    fun fetchGuestCartCache(): Map<String, Int>? {
        val str = sharedPreferences.getString(CACHED_GUEST_CART, null)

        return try {
            (if (str != null) {
                // Unchecked cast of the Moshi result. A missing key gives null, and malformed JSON
                // is caught below and also gives null.
                cachedCartAdapter.fromJson(str) as Map<String, Int>?
            } else {
                null
            }).apply { Timber.d("Cached guest user-cart %s", this) }
        } catch (e: Exception) {
            // Logs the failure and returns null to the caller.
            null.apply {
                Timber.d("Cached guest user-cart NULL")
                Timber.e(e)
            }
        }
    }

    fun fetchLoggedInUserCartCache(): Map<String, Int>? {
        val str = sharedPreferences.getString(CACHED_LOGGED_IN_USER_CART, null)

        return try {
            (if (str != null) {
                cachedCartAdapter.fromJson(str) as Map<String, Int>?
            } else {
                null
            }).apply { Timber.d("Cached logged in user cart %s", this) }
        } catch (e: Exception) {
            null.apply {
                Timber.d("Cached logged in user cart NULL")
                Timber.e(e)
            }
        }
    }

    companion object {
        private const val CACHED_GUEST_CART = "cached_guest_cart"
        private const val CACHED_LOGGED_IN_USER_CART = "cached_logged_in_user_cart"
    }
}
