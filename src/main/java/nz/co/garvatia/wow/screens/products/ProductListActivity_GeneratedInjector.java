/*
 * Single-method interface taking a ProductListActivity; the implementer decides what the call
 * does.
 */
package nz.co.garvatia.wow.screens.products;

public interface ProductListActivity_GeneratedInjector {
    void injectProductListActivity(ProductListActivity productListActivity);
}
