/*
 * Empty marker interface; implementing it adds no members or behaviour.
 */
package nz.co.garvatia.wow.screens.stores;

public interface StoreItem {
}
