/*
 * Shows a RecyclerView list of rich-text rows. Each row is either plain text or a discount line
 * with optional subtext and price. A caller replaces the whole list through one of the two
 * setters. The adapter then picks a view type from each model's runtime class, inflates the
 * matching layout and passes the model to the holder's bind. The discount holder extends the text
 * holder, so every row binds its main text the same way, and discount rows add price and subtext
 * on top.
 */
package nz.co.garvatia.wow.screens.cart.adapters;

import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nz.co.garvatia.wow.R;

/**
 * Adapter for showing discount details models.
 *
 * Uses two view types: one for showing only the primary text, and another for showing a discount
 * with its optional subtext and price.
 *
 */
public class DiscountDetailsAdapter extends RecyclerView.Adapter<DiscountDetailsAdapter.TextDetailsViewHolder> {

    // Models to display
    private final List<TextBuilderModel> models = new ArrayList<>();

    // Setters
    public void setDiscountDetailsModels(final List<DiscountDetailsModel> value) {
        // Replaces the list rather than appending to it, and a null list leaves the adapter empty.
        // DiscountDetailsModel extends TextBuilderModel, so these items are stored as
        // TextBuilderModel and told apart later by getItemViewType.
        models.clear();
        if (value != null) models.addAll(value);
        notifyDataSetChanged();
    }
    public void setTextBuilderModels(final List<TextBuilderModel> value) {
        // Same replacement as the setter above, but the list may mix plain and discount models,
        // and each element's class decides its row layout.
        models.clear();
        if (value != null) models.addAll(value);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TextDetailsViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // getItemViewType returns 0 only for DiscountDetailsModel items, so those get the discount
        // layout and a DiscountDetailsViewHolder, and every other type gets the plain text layout.
        if (viewType == 0) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_discount_details, parent, false);
            return new DiscountDetailsViewHolder(view);
        } else {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_text, parent, false);
            return new TextDetailsViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final TextDetailsViewHolder holder, final int position) {
        // bind is overridden, so a DiscountDetailsViewHolder also fills in price and subtext here.
        holder.bind(models.get(position));
    }

    @Override
    public int getItemCount() { return models.size(); }

    @Override
    public int getItemViewType(final int position) {
        // Example: a list of [TextBuilderModel, DiscountDetailsModel] gives types 1 then 0, and
        // instanceof also matches any subclass of DiscountDetailsModel.
        return models.get(position) instanceof DiscountDetailsModel ? 0 : 1;
    }

    /**
     * Model class for discount items
     */
    public static class DiscountDetailsModel extends DiscountDetailsAdapter.TextBuilderModel {
        public SpannableStringBuilder priceBuilder;
        public SpannableStringBuilder subTextBuilder;

        public DiscountDetailsModel(final SpannableStringBuilder mainTextBuilder, final SpannableStringBuilder priceBuilder) {
            // Passes a null subtext, so a bound row hides its subtext view.
            this(mainTextBuilder, null, priceBuilder);
        }

        public DiscountDetailsModel(final SpannableStringBuilder mainTextBuilder, final SpannableStringBuilder subTextBuilder,
                                    final SpannableStringBuilder priceBuilder) {
            super(mainTextBuilder);
            this.subTextBuilder = subTextBuilder;
            this.priceBuilder = priceBuilder;
        }
    }

    /**
     * Model class for texts to be displayed
     */
    public static class TextBuilderModel {
        public SpannableStringBuilder textBuilder;

        public TextBuilderModel(final SpannableStringBuilder textBuilder) {
            this.textBuilder = textBuilder;
        }
    }

    /**
     * View holder for discount details items
     */
    static class DiscountDetailsViewHolder extends TextDetailsViewHolder  {
        private final TextView mPrice;
        private final TextView mSubtext;

        public DiscountDetailsViewHolder(@NonNull final View itemView) {
            super(itemView);
            // bind uses the text, subtext and price views, so the discount layout needs views with
            // all three ids.
            mSubtext = itemView.findViewById(R.id.subtext);
            mPrice = itemView.findViewById(R.id.price);
        }

        @Override
        public void bind(final TextBuilderModel model) {
            super.bind(model);
            // The cast holds because this holder is only created for view type 0, which
            // getItemViewType gives only to DiscountDetailsModel items.
            final DiscountDetailsModel discountModel = (DiscountDetailsModel) model;
            // Price
            if (discountModel.priceBuilder != null) { mPrice.setText(discountModel.priceBuilder); mPrice.setVisibility(View.VISIBLE);}
            else mPrice.setVisibility(View.GONE);
            // Subtext
            if (discountModel.subTextBuilder != null) { mSubtext.setText(discountModel.subTextBuilder); mSubtext.setVisibility(View.VISIBLE);}
            else mSubtext.setVisibility(View.GONE);
        }
    }

    /**
     * View holder for text items.
     */
    static class TextDetailsViewHolder extends RecyclerView.ViewHolder {
        protected final TextView mText;

        public TextDetailsViewHolder(@NonNull final View itemView) {
            super(itemView);
            mText = itemView.findViewById(R.id.text);
        }

        public void bind(final TextBuilderModel model) {
            // Visibility is set in both branches because RecyclerView reuses holders, and a row
            // hidden for a null text would otherwise stay hidden for the next model bound into it.
            // The subclass does the same for price and subtext.
            if (model.textBuilder != null) {
                mText.setText(model.textBuilder); mText.setVisibility(View.VISIBLE);
                mText.setLinksClickable(true);
                // LinkMovementMethod lets clickable spans inside the text builder respond to taps,
                // and without it links are drawn but do nothing.
                mText.setMovementMethod(LinkMovementMethod.getInstance());
            } else mText.setVisibility(View.GONE);
        }
    }
}
