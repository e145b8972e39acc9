/*
 * Supplies the deep link decoder view model's fully qualified class name as its key.
 */
package nz.co.garvatia.wow.screens.deeplink;

public abstract class DeepLinkDecoderViewModel_HiltModules$KeyModule {
  public static String provide() {
    return "nz.co.garvatia.wow.screens.deeplink.DeepLinkDecoderViewModel";
  }
}
