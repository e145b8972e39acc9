/*
 * Wraps one StorePickerLocationInfo as a StoreItem entry for the store list.
 */
package nz.co.garvatia.wow.screens.stores

class StoreListingItem(val storePickerLocationInfo: StorePickerLocationInfo) : StoreItem
