/*
 * Names the kinds of cart and checkout actions, such as adding or removing items, setting delivery
 * or payment, coupons and fetching, with OTHER as a catch-all.
 */
package nz.co.garvatia.wow.screens.checkout;

/**
 * Cart operations.
 *
 */
public enum CartOperation {
    ADD_ITEM_TO_CART,
    ADD_ITEMS_TO_CART,
    RECOVER_GUEST_CART_ADD_ITEMS,
    REMOVE_ITEM_FROM_CART,
    UPDATE_CART_ITEM,
    SET_DELIVERY_METHOD,
    SET_DELIVERY_DETAIL,
    SET_CLICK_AND_COLLECT_DETAIL_ON_BACK,
    SET_CLICK_AND_COLLECT_SHIP_TO_STORE,
    START_PAYMENT,
    SET_PAYMENT,
    APPLY_COUPON,
    REMOVE_COUPON,
    FETCH_CART,
    OTHER,
    CORRECT_DELIVERY_SIGNATURE,
    EMPTY_CART,
    PROCEED_TO_CHECKOUT,
    RETRY_PAYMENT
}
