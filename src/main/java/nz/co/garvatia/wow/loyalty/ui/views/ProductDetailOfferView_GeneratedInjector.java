/*
 * Declares the one method through which a ProductDetailOfferView instance receives its
 * dependencies.
 */
package nz.co.garvatia.wow.loyalty.ui.views;

public interface ProductDetailOfferView_GeneratedInjector {
  void injectProductDetailOfferView(ProductDetailOfferView productDetailOfferView);
}
