/*
 * Callback interface that receives the ReceiptCustomerLink chosen as the selected receipt.
 */
package nz.co.garvatia.wow.screens.receipts;

import com.drateza.middleware.models.response.storereceipt.ReceiptCustomerLink;

public interface OnReceiptSelectedListener {
    void onReceiptSelected(ReceiptCustomerLink receipt);
}
