/*
 * Single-method interface taking a ProductDetailsActivity; implementers decide what the call does.
 */
package nz.co.garvatia.wow.screens.products;

public interface ProductDetailsActivity_GeneratedInjector {
    void injectProductDetailsActivity(ProductDetailsActivity productDetailsActivity);
}
