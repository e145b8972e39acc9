package nz.co.garvatia.wow.screens.products.viewdata;

/**
 * Interface to denote all kind of product detailed information structures
 */
public interface ProductDetails {
}
