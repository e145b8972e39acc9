/*
 * Cart row holding the add-coupon control, wired once in the constructor so that a tap forwards to
 * the listener's addPromoCodeClicked.
 */
package nz.co.garvatia.wow.screens.cart.adapters.viewholders;

import android.view.View;

import nz.co.garvatia.wow.R;

public class AddCouponViewHolder extends CartSectionViewHolder
{


	private final View mAddPromoCode;

	public AddCouponViewHolder(View v, final ICartEventListener iCartEventListener)
	{
		super(v, iCartEventListener);
		mAddPromoCode = v.findViewById(R.id.add_coupon);
		mAddPromoCode.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v) {
				// The listener may be null, in which case a tap does nothing.
				if(iCartEventListener == null)
				{
					return;
				}
				iCartEventListener.addPromoCodeClicked();
			}
		});
	}
}
