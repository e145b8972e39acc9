/*
 * Callback pair reporting that an address was picked for use or picked for editing.
 */
package com.drateza.feature.addresses.ui;

import com.drateza.middleware.models.domain.AddressDetailsModel;

public interface IAddressSelectionListener
{
	void onAddressSelected(AddressDetailsModel address);
	void onEditAddress(AddressDetailsModel address);
}
