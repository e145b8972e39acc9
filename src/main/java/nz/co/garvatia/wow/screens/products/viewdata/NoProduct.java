/*
 * A stateless ProductDetails singleton whose private constructor keeps INSTANCE the only object.
 */
package nz.co.garvatia.wow.screens.products.viewdata;

/**
 * Not Found Dummy Product
 */
public final class NoProduct implements ProductDetails {
    public static final NoProduct INSTANCE = new NoProduct();

    private NoProduct(){}
}
