/*
 * Declares one injection method that takes an ItemsCollectTimeFramesActivity to be filled with its
 * dependencies.
 */
package nz.co.garvatia.wow.screens.checkout.collecttimeframe;

public interface ItemsCollectTimeFramesActivity_GeneratedInjector {
  void injectItemsCollectTimeFramesActivity(ItemsCollectTimeFramesActivity itemsCollectTimeFramesActivity);
}
