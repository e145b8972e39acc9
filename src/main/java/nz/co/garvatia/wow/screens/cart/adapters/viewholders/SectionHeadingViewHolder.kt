/*
 * Shows a cart section's heading title and, when the heading is editable, an edit button. The
 * click listener is installed once, and it finds the section through the button's tag, which bind
 * sets.
 */
package nz.co.garvatia.wow.screens.cart.adapters.viewholders

import android.view.View
import android.widget.Button
import android.widget.TextView
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.cart.models.CartSection

class SectionHeadingViewHolder(v: View, iCartEventListener: ICartEventListener): CartSectionViewHolder(v, iCartEventListener) {

    private val title: TextView = v.findViewById(R.id.title)
    private val editButton: Button = v.findViewById(R.id.btn_edit)

    /**
     * The single listener reads the tag at click time, so it reports the section bound most
     * recently. If no CartSection tag is set, nothing is reported.
     */
    init {
        editButton.setOnClickListener {
            val section: CartSection? = it.tag as? CartSection
            section?.let {
                iCartEventListener.onEditSectionClicked(section)
            }
        }
    }

    override fun bind(cartSection: CartSection) {
        super.bind(cartSection)

        // With no heading, the title and button keep their previous state.
        if (cartSection.sectionHeading == null) return

        cartSection.sectionHeading?.let {
            title.text = it.title
            if (it.isEditable) {
                editButton.visibility = View.VISIBLE
                editButton.tag = cartSection
                editButton.text = it.editButtonTitle
            } else {
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                editButton.visibility = View.INVISIBLE
            }
        }
    }
}
