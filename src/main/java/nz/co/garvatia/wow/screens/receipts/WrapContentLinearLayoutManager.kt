package nz.co.garvatia.wow.screens.receipts

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Vertical layout manager of the receipt list; with RecyclerView's auto-measure a wrap_content list
 * takes the height of its rows.
 */
class WrapContentLinearLayoutManager(context: Context) : LinearLayoutManager(context, VERTICAL, false)
