/*
 * Shows one row per colour option, each with a swatch image taken from the product options mapped
 * to that colour's attribute code, the option's name, and styling for the disabled, selected or
 * unselected state. onBindViewHolder gathers the image URLs from colorProductOptionMap, then bind
 * stores the option as the container's tag so the click listener set up in init can read it back.
 * Selection state is kept only on the ProductDetails.Option objects: a click flips their selected
 * flag and reports the option through ColorSelectionListener, and a row's look changes only when
 * it is bound again.
 */
package nz.co.garvatia.wow.screens.products.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.imageprocessing.clearImage
import com.drateza.coreui.imageprocessing.loadImageFromUrl
import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.models.domain.ProductDetails
import com.drateza.middleware.models.domain.ProductOption
import nz.co.garvatia.wow.R

class ColorOptionsAdapter(
    private val colorProductOptionMap: Map<String, ArrayList<ProductOption>>,
    private val sizeProductOptionMap: Map<String, ArrayList<ProductOption>>,
    private val colorOptions: List<ProductDetails.Option>?,
    private val sizeOptions: List<ProductDetails.Option>?,
    private val selectionListener: ColorSelectionListener,
) : RecyclerView.Adapter<ColorOptionsAdapter.ColorOptionViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorOptionViewHolder {
        val row = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_color_option, parent, false)
        return ColorOptionViewHolder(row, selectionListener)
    }

    override fun onBindViewHolder(holder: ColorOptionViewHolder, position: Int) {
        val currentColorOption = colorOptions?.get(position)
        // An option with no attribute code has no key into colorProductOptionMap, so the row is
        // not bound at all.
        if (currentColorOption != null && currentColorOption.attribute == null) return

        val imageList: ArrayList<String> = ArrayList()

        // The swatch images come from the first product option of this colour
        val colorCode: String? = currentColorOption?.attribute
        if (colorCode != null) {
            // The isNotEmpty check keeps get(0) from throwing on a colour mapped to an empty list;
            // such a colour gets an empty imageList, as does a code missing from the map.
            colorProductOptionMap[colorCode]?.apply {
                if (isNotEmpty()) {
                    val productOption: ItemGist? = colorProductOptionMap[colorCode]?.get(0)
                    // Null imageUrls also leave imageList empty, which makes bind clear the swatch
                    // instead of loading one.
                    productOption?.imageUrls?.apply {
                        imageList.addAll(this)
                    }
                }
            }
        }
        holder.bind(currentColorOption, imageList)
    }

    override fun getItemCount(): Int {
        // A null option list gives zero rows, so onBindViewHolder never reads from it.
        return colorOptions?.size?: 0
    }


    /**
     * Looks up the row's views and loads the three state backgrounds once per holder, so bind only
     * swaps drawables, visibilities and text states.
     */
    inner class ColorOptionViewHolder(itemView: View, selectionListener: ColorSelectionListener) :
        RecyclerView.ViewHolder(itemView) {

        private val mImageColorOption: ImageView =
            itemView.findViewById(R.id.image_color_option)
        private val mColorOptionName: TextView =
            itemView.findViewById(R.id.tv_option_name)
        private val mImgContainer: View =
            itemView.findViewById(R.id.fl_img_container)
        private val mImgOverlay: View =
            itemView.findViewById(R.id.img_overlay)

        private val mSelectionTick: View =
            itemView.findViewById(R.id.selection_tick)

        private val mDiagonalView: View =
            itemView.findViewById(R.id.diagonal_line)

        private val mDisabledOverlay: View =
            itemView.findViewById(R.id.disabled_overlay)

        private val productOptionSelected: Drawable? =
            ContextCompat.getDrawable(
                itemView.context,
                R.drawable.bg_product_option_selected
            )

        private val productOptionUnSelected: Drawable? =
            ContextCompat.getDrawable(
                itemView.context,
                R.drawable.bg_product_option_unselected
            )

        private val productOptionDisabled: Drawable? =
            ContextCompat.getDrawable(
                itemView.context,
                R.drawable.bg_product_option_disabled
            )

        init {
            mImgContainer.setOnClickListener {
                // The tag check ignores a click on a container that has not been bound yet and so
                // carries no option.
                if (it.tag != null && it.tag is ProductDetails.Option) {
                    val productOption: ProductDetails.Option =
                        it.tag as ProductDetails.Option
                    // Disabled options ignore clicks. The flag is flipped on the shared option
                    // object before the listener runs, so the listener sees the new value; nothing
                    // here redraws the row.
                    if (productOption.enabled) {
                        productOption.selected = !productOption.selected
                        selectionListener.onOptionSelected(productOption)
                    }
                }
            }
        }

        /**
         * The tag and name are set before the image check. A row with no images is still clickable,
         * shows its name and state styling, and has its swatch image cleared.
         */
        fun bind(productOption: ProductDetails.Option?, imageList: List<String>?) {
            if (productOption == null) return
            mImgContainer.tag = productOption
            mColorOptionName.text = productOption.description

            if (imageList.isNullOrEmpty()) mImageColorOption.clearImage()
            else mImageColorOption.loadImageFromUrl(imageList[0])

            // Each branch sets the background, tick, name state and both overlays, because a
            // recycled holder keeps whatever the previous option set. Disabled takes priority: a
            // disabled option whose selected flag is true still shows no tick and the disabled
            // background.
            if (!productOption.enabled) {
                mImgContainer.setBackgroundDrawable(productOptionDisabled)
                mSelectionTick.visibility = View.GONE
                mColorOptionName.isSelected = false
                mColorOptionName.isEnabled = false
                mDiagonalView.visibility = View.VISIBLE
                mDisabledOverlay.visibility = View.VISIBLE
            } else {
                mColorOptionName.isEnabled = true
                mDiagonalView.visibility = View.GONE
                mDisabledOverlay.visibility = View.GONE
                if (productOption.selected) {
                    mImgContainer.setBackgroundDrawable(productOptionSelected)
                    mSelectionTick.visibility = View.VISIBLE
                    mColorOptionName.isSelected = true

                } else {
                    mImgContainer.setBackgroundDrawable(productOptionUnSelected)
                    mSelectionTick.visibility = View.GONE
                    mColorOptionName.isSelected = false
                }
            }
        }
    }

    /**
     * Receives the option after its selected flag has already been toggled by the click.
     */
    interface ColorSelectionListener {
        fun onOptionSelected(productOption: ProductDetails.Option)
    }
}
