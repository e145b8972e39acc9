/*
 * Pre-layout record carrying the animation name taken from a String change payload.
 */
package nz.co.garvatia.wow.screens.checkout;

import androidx.recyclerview.widget.RecyclerView;

public class CartItemHolderInfo extends RecyclerView.ItemAnimator.ItemHolderInfo
{
	public String animaition;


	public CartItemHolderInfo(String animaition)
	{
		this.animaition = animaition;
	}
}
