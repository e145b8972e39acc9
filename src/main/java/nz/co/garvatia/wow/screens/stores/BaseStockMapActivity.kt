package nz.co.garvatia.wow.screens.stores

/**
 * Base of the stock map: the store map, whose markers show a product's stock in each store.
 */
abstract class BaseStockMapActivity : AbstractBaseMapActivity()
