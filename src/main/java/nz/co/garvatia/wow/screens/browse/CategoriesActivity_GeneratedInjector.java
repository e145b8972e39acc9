/*
 * Declares one method through which a CategoriesActivity instance receives its injected members.
 */
package nz.co.garvatia.wow.screens.browse;

public interface CategoriesActivity_GeneratedInjector {
  void injectCategoriesActivity(CategoriesActivity categoriesActivity);
}
