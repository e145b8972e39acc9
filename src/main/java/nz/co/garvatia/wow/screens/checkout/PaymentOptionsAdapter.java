/*
 * Lists payment options as tappable rows, each showing an icon and, when selected, a tick and a
 * highlighted background. The adapter keeps the caller's list and reads each option's isSelected
 * flag on every bind, but never changes the flag itself. A selection change therefore reaches the
 * screen only after the caller updates the options and notifies the adapter. A tap is passed back
 * through the listener with the option read from the row's tag.
 */
package nz.co.garvatia.wow.screens.checkout;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import nz.co.garvatia.wow.R;
import nz.co.garvatia.wow.payment.PaymentMethod;

public class PaymentOptionsAdapter extends RecyclerView.Adapter<PaymentOptionsAdapter.PaymentOptionViewHolder>
{
	private List<PaymentOption> paymentOptions;
	private final IPaymentOptionSelectionListner iPaymentOptionSelectinListner;

	public PaymentOptionsAdapter(List<PaymentOption> paymentOptions, IPaymentOptionSelectionListner iPaymentOptionSelectinListner)
	{
		// A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
		this.paymentOptions = paymentOptions == null ? new ArrayList<>() : paymentOptions;
		this.iPaymentOptionSelectinListner = iPaymentOptionSelectinListner;
	}

	@Override public PaymentOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_paymnet_option, parent, false);

		return new PaymentOptionViewHolder(layout, iPaymentOptionSelectinListner);
	}

	@Override public void onBindViewHolder(PaymentOptionViewHolder holder, int position) {
		PaymentOption promotionItem = paymentOptions.get(position);
		holder.bind(promotionItem);
	}

	public interface IPaymentOptionSelectionListner
	{
		void onPaymentOptionSelected(PaymentOption paymentOption);
	}

	@Override public int getItemCount() {
		return paymentOptions.size();
	}

	static class PaymentOptionViewHolder extends RecyclerView.ViewHolder
	{
		private final View mPaymentOptionContainer;
		private final SimpleDraweeView mPaymentOptionIcon;
		private final View mSelectionTick;
		private final Drawable backgroundselected;
		private final Drawable backgroundUnselected;

		/**
		 * Both backgrounds are loaded once per holder and only swapped in bind, so rebinding a row
		 * needs no resource lookups.
		 */
		public PaymentOptionViewHolder(View v, final IPaymentOptionSelectionListner iPaymentOptionSelectinListner)
		{
			super(v);
			mPaymentOptionContainer = v.findViewById(R.id.payment_option_container);
			mPaymentOptionIcon = v.findViewById(R.id.image_payment_icon);
			mSelectionTick = v.findViewById(R.id.selection_tick);

			backgroundselected = ContextCompat.getDrawable(v.getContext(), R.drawable.bg_payment_options_selected);
			backgroundUnselected = ContextCompat.getDrawable(v.getContext(), R.drawable.bg_payment_options_unselected);

			// The click reads the option from the container's tag, which bind sets, so the
			// listener receives whichever option was last bound to this row.
			mPaymentOptionContainer.setOnClickListener(v1 ->
			{
				if (iPaymentOptionSelectinListner != null)
				{
					iPaymentOptionSelectinListner.onPaymentOptionSelected((PaymentOption) v1.getTag());
				}
			});
		}

		public void bind(PaymentOption paymentOption)
		{
			// A null option returns early and leaves the row's tag, tick and background as its
			// previous binding set them.
			if (paymentOption == null)
			{
				return;
			}
			mPaymentOptionContainer.setTag(paymentOption);
			if (paymentOption.isSelected)
			{
				mSelectionTick.setVisibility(View.VISIBLE);
				mPaymentOptionContainer.setBackgroundDrawable(backgroundselected);
			}
			else
			{
				mSelectionTick.setVisibility(View.GONE);
				mPaymentOptionContainer.setBackgroundDrawable(backgroundUnselected);

			}
			// The icon string is handed to the Fresco view as an image URI.
			mPaymentOptionIcon.setImageURI(paymentOption.icon);
		}
	}

	/**
	 * Plain mutable row model; only isSelected and icon affect how a row is drawn, and the
	 * listener receives the same instance that is held in the list.
	 */
	public static class PaymentOption
	{
		public String name;
		public PaymentMethod paymentMethod;
		public String icon;
		public boolean isSelected;

		@Override
		public String toString()
		{
			return "PaymentOption{"
				+ "name='" + name + '\''
				+ ", paymentMethod=" + paymentMethod
				+ ", icon='" + icon + '\''
				+ ", isSelected=" + isSelected
				+ '}';
		}
	}
}
