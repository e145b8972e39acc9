/*
 * Callback that asks a list to scroll to a given item position.
 */
package nz.co.garvatia.wow.screens.cart;

public interface IScrollToPosition
{

	void scrollToPosition(int pos);
}
