/*
 * Lets a view holder expose the view to shake; null means there is none.
 */
package nz.co.garvatia.wow.screens.cart.adapters.viewholders;

import android.view.View;

public interface IShakableViewHolder
{
	View getShakableContainer();
}
