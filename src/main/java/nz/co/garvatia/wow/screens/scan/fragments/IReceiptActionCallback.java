/*
 * Receives the gtin and click type when a receipt product is selected.
 */
package nz.co.garvatia.wow.screens.scan.fragments;

public interface IReceiptActionCallback {

    void onReceiptProductSelect(String gtin, int clickType);
}
