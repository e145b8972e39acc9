/*
 * Static helper that writes the given AppNavigator straight into a SubCategorySection's
 * appNavigator field, storing any value, null included, as given.
 */
package nz.co.garvatia.wow.screens.products;

import nz.co.garvatia.wow.shared.AppNavigator;

public abstract class SubCategorySection_MembersInjector {
    public static void injectAppNavigator(SubCategorySection instance, AppNavigator appNavigator) {
        instance.appNavigator = appNavigator;
    }
}
