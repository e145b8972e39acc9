/*
 * RecyclerView adapter that shows preference switch rows from an internal list. Each row is
 * inflated from row_preference_switch and bound with the same IPreferenceActions. setItems
 * replaces the list, and refreshNotificationOptions changes the enabled flags of the listed
 * preferences in place.
 */
package nz.co.garvatia.wow.screens.account

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import nz.co.garvatia.wow.R

class PreferenceAdapter(
    private val iPreferenceActions: IPreferenceActions,
) : RecyclerView.Adapter<PreferenceViewHolder>() {

    private val items = mutableListOf<WHPreference>()

    override fun onBindViewHolder(holder: PreferenceViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Copies the elements, so later changes to newItems do not affect the adapter.
     */
    fun setItems(newItems: List<WHPreference>) {
        items.clear()
        items.addAll(newItems)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): PreferenceViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_preference_switch, parent, false)
        return PreferenceViewHolder(
            view,
            iPreferenceActions,
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Only the three notification preferences are updated; other entries are skipped. Rows show
     * the new values when they are next bound.
     */
    fun refreshNotificationOptions(
        dealEnabled: Boolean,
        wishlistEnabled: Boolean,
        backInStockEnabled: Boolean,
    ) {
        for (preference in items) {
            when (preference) {
                WHPreference.DEAL_NOTIFICATION -> preference.enabled = dealEnabled
                WHPreference.WISHLIST_NOW_CHEAPER_NOTIFICATION -> preference.enabled = wishlistEnabled
                WHPreference.BACK_IN_STOCK_NOTIFICATION -> preference.enabled = backInStockEnabled
                else -> {
                }
            }
        }
    }
}
