package nz.co.garvatia.wow.screens.stores

/**
 * A region heading in the store list.
 */
class StoreHeaderItem(val region: String) : StoreItem
