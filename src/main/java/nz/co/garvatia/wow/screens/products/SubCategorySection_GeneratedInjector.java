/*
 * Single-method interface taking a SubCategorySection; implementers decide what the call does.
 */
package nz.co.garvatia.wow.screens.products;

public interface SubCategorySection_GeneratedInjector {
    void injectSubCategorySection(SubCategorySection subCategorySection);
}
