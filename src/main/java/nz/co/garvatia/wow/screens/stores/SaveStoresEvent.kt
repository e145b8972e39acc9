/*
 * Carries a store-save state with store IDs and regions, both empty by default.
 */
package nz.co.garvatia.wow.screens.stores

data class SaveStoresEvent(
  val state: SaveStoreState,
  val storeIds: List<String> = ArrayList(),
  val storeRegions: Set<String> = HashSet()
)
