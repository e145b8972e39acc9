/*
 * Provides a static, parameterless provide method whose only result is true.
 */
package nz.co.garvatia.wow.screens.receipts;

public abstract class ReceiptsViewModel_HiltModules$KeyModule {
  public static boolean provide() {
    return true;
  }
}
