/*
 * Base section row that satisfies IShakableViewHolder, so CartSectionAnimator's type check accepts
 * every subclass; a subclass supplies the actual container to shake.
 */
package nz.co.garvatia.wow.screens.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import nz.co.garvatia.wow.screens.cart.adapters.viewholders.IShakableViewHolder;

public class SectionViewHolder extends RecyclerView.ViewHolder implements IShakableViewHolder
{
	public SectionViewHolder(View v)
	{
		super(v);
	}

	// No shakable container unless a subclass provides one
	@Override
	public View getShakableContainer()
	{
		return null;
	}
}
