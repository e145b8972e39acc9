/*
 * Item animator that shakes a row instead of running the default change animation when a change is
 * notified with the String payload "SHAKE". recordPreLayoutInformation stores the first String
 * payload in a CartItemHolderInfo. animateChange later receives that record as preInfo and either
 * shakes the row or falls back to the default. Because updated holders can be reused, the old and
 * new holder are the same instance, so the shake runs on the row already on screen.
 */
package nz.co.garvatia.wow.screens.checkout;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nz.co.garvatia.wow.R;
import nz.co.garvatia.wow.screens.cart.adapters.viewholders.IShakableViewHolder;

public class CartSectionAnimator extends DefaultItemAnimator
{

	@Override
	public ItemHolderInfo recordPreLayoutInformation(RecyclerView.State state, RecyclerView.ViewHolder viewHolder, int changeFlags, List<Object> p)
	{
		// The flags must equal FLAG_CHANGED exactly; any other flag combination, or a payload list
		// with no String in it, takes the default record.
		if (changeFlags == RecyclerView.ItemAnimator.FLAG_CHANGED)
		{
			for (Object payload: p)
			{
				if(payload instanceof String)
				{
					return new CartItemHolderInfo((String) payload);
				}
			}
		}
		return super.recordPreLayoutInformation(state, viewHolder, changeFlags, p);
	}

	@Override
	public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder)
	{
		return true;
	}

	@Override public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft,
		int toTop)
	{
		return super.animateChange(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop);
	}

	@Override
	public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, ItemHolderInfo preInfo, ItemHolderInfo postInfo)
	{
		cancelCurrentAnimationIfExists(newHolder);
		if (preInfo instanceof CartItemHolderInfo)
		{
			String animation = ((CartItemHolderInfo) preInfo).animaition;
			if (animation != null)
			{
				if (animation.equals("SHAKE")) {
					// make sure no other animation will be applied to this view
					shakeView(newHolder);
					return false;
				}
			}
		}
		return super.animateChange(oldHolder, newHolder, preInfo, postInfo);
	}

	/**
	 * A row is animated only if its holder implements IShakableViewHolder and returns a non-null
	 * container that has a context; otherwise nothing plays.
	 */
	private void shakeView(RecyclerView.ViewHolder item)
	{
		if(item instanceof IShakableViewHolder)
		{
			View view = ((IShakableViewHolder) item).getShakableContainer();
			if(view != null && view.getContext() != null)
			{
				Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.shake);
				view.startAnimation(animation);
			}
		}
	}

	private void cancelCurrentAnimationIfExists(RecyclerView.ViewHolder item) {
	}
}
