/*
 * Makes every single-argument page change switch instantly, by forwarding it to the overload with
 * smooth scrolling turned off.
 */
package nz.co.garvatia.wow.infrastructure.viewPager

import android.content.Context
import android.util.AttributeSet

class NoAnimationViewPager(context: Context, attrs: AttributeSet?) :
    NonSwipeableViewPager(context, attrs) {
    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, false)
    }
}
