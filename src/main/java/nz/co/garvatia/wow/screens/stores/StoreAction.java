/*
 * Two store actions, Call and Navigate, with no data or behaviour attached.
 */
package nz.co.garvatia.wow.screens.stores;

public enum StoreAction {
    Call,
    Navigate
}
