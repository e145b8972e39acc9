/*
 * Single-method interface taking a ProductSetActivity; implementers decide what the call does.
 */
package nz.co.garvatia.wow.screens.products;

public interface ProductSetActivity_GeneratedInjector {
    void injectProductSetActivity(ProductSetActivity productSetActivity);
}
