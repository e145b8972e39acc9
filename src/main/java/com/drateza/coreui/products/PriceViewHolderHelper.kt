/*
 * Fills a product's price views from ProductPriceInfo. Each call first hides the views, resets the
 * badge text size and clears strikethrough, so nothing from an earlier call lingers. It then maps
 * the info through PriceMapper and picks a layout by the resulting price type. List prices show
 * one price or a range, with an optional now-cheaper note; sale and club prices show in red, with
 * a saving or a club badge. Member prices show the badge and strike through the non-club price.
 */
package com.drateza.coreui.products

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.drateza.coreui.R
import com.drateza.coreui.extensions.getNowCheaperSpan
import com.drateza.coreui.extensions.getPriceRangeSpan
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import com.drateza.coreui.products.viewdata.ClubPrice
import com.drateza.coreui.products.viewdata.ListPrice
import com.drateza.coreui.products.viewdata.MemberPrice
import com.drateza.coreui.products.viewdata.PriceMapper
import com.drateza.coreui.products.viewdata.SalePrice
import com.drateza.middleware.models.response.product.ProductPriceInfo

object PriceViewHolderHelper {
	fun setProductListPrice(
		context: Context,
		priceMapper: PriceMapper,
		info: ProductPriceInfo?,
		priceTextView: TextView,
		clubBadgeView: View,
		clubBadgeTextView: TextView,
		savingTextView: TextView?,
		forceSinglePrice: Boolean = false,
		showNowCheaper: Boolean = false,
		comparePrice: Float? = null,
		compareQuantity: Long? = null
	) {
		priceTextView.hide()
		clubBadgeView.hide()
		clubBadgeTextView.textSize = 12f
		savingTextView?.hide()
		savingTextView?.apply {
			// Clears only the strikethrough bit and keeps the other paint flags.
			paintFlags = paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
		}

		// If the info is null, every view stays hidden.
		val viewData = info?.let { priceMapper.toViewData(it) } ?: return
		when (viewData) {
			is ListPrice -> {
				priceTextView.show()
				// A range is used only when minPrice exists and a single price isn't forced;
				// otherwise a price of 4.5 becomes "$4.50".
				val text = if (info.minPrice != null && !forceSinglePrice) {
					info.getPriceRangeSpan()
				} else {
					"$%.2f".format(viewData.price)
				}
				priceTextView.text = text
				priceTextView.setTextColor(ContextCompat.getColor(context, R.color.black))
				if (showNowCheaper) {
					val nowCheaperSpannable = info.getNowCheaperSpan(comparePrice, compareQuantity)
					// The red price and the saving text appear only when the span has visible
					// text.
					if (nowCheaperSpannable != null && !nowCheaperSpannable.isBlank()) {
						savingTextView?.show()
						savingTextView?.text = nowCheaperSpannable
						priceTextView.setTextColor(ContextCompat.getColor(context, R.color.lick_red))
					}
				}
			}
			is SalePrice -> {
				priceTextView.show()
				priceTextView.text = "NOW $%.2f".format(viewData.price)
				priceTextView.setTextColor(ContextCompat.getColor(context, R.color.lick_red))
				// The saving view is shown only when save is non-null; a save of 2 becomes "Save
				// $2.00".
				viewData.save?.toFloat()?.let {
					savingTextView?.show()
					savingTextView?.text = "Save $%.2f".format(it)
				}
			}
			is ClubPrice -> {
				priceTextView.show()
				priceTextView.text = "$%.2f".format(viewData.price)
				if (viewData.canClaim) {
					priceTextView.setTextColor(ContextCompat.getColor(context, R.color.lick_red))
				} else {
					priceTextView.setTextColor(ContextCompat.getColor(context, R.color.black))
				}
				clubBadgeView.show()
				clubBadgeTextView.text = context.getString(
					R.string.promotion_price_club, "$%.2f".format(viewData.clubPrice)
				)
			}
			is MemberPrice -> {
				clubBadgeView.show()
				clubBadgeTextView.text =
					context.getString(R.string.promotion_price_club, "$%.2f".format(viewData.price))
				// A member badge uses 14 sp text, larger than the 12 sp reset at the start.
				clubBadgeTextView.textSize = 14f
				// Non-club price is shown struck through
				savingTextView?.apply {
					show()
					text = "$%.2f".format(viewData.nonClubPrice)
					paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
				}
			}
		}
	}
}
