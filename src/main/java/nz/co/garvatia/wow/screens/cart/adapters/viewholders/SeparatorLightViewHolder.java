/*
 * Light separator row with no views or behaviour beyond the base cart holder.
 */
package nz.co.garvatia.wow.screens.cart.adapters.viewholders;

import android.view.View;

public class SeparatorLightViewHolder extends CartSectionViewHolder
{
	public SeparatorLightViewHolder(View v, ICartEventListener iCartEventListener)
	{
		super(v, iCartEventListener);
	}
}
