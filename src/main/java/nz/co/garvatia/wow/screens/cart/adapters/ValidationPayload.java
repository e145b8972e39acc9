/*
 * Holds one public validation message string, which may stay null.
 */
package nz.co.garvatia.wow.screens.cart.adapters;

public class ValidationPayload
{
	public String message;

	public ValidationPayload()
	{
	}

	public ValidationPayload(String message)
	{
		this.message =message;
	}
}
