/*
 * Two selection callbacks: one carries the chosen BrowseSubCategory, the other takes no argument.
 */
package nz.co.garvatia.wow.screens.products.subcategory;

public interface SubCategoryCallbacks {

    void onCategorySelect(BrowseSubCategory subCategory);

    void onMoreCategoriesSelect();

}
