/*
 * Pairs a list of stores with nullable stock availability data that can be reassigned after
 * construction.
 */
package nz.co.garvatia.wow.screens.stores

import com.drateza.middleware.models.response.containers.StockAvailabilityContainer
import com.synovo.stores.data.Store

data class LocationStockAvailabilityContainer(
  var stockAvailabilityContainer: StockAvailabilityContainer?,
  val storeLocationsContainer: List<Store>
)
