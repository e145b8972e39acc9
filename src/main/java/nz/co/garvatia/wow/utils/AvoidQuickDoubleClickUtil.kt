/*
 * Runs a click callback only once clicks on a view have been quiet for a set time, 800 ms by
 * default, so rapid repeat taps trigger it once.
 */
package nz.co.garvatia.wow.utils

import android.view.View
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

abstract class AvoidQuickDoubleClickUtil {
    companion object {
        fun avoidQuickDoubleClick(view: View, onClickEvent: (() -> Unit), throttleMillis: Long = 800) {
            RxView.clicks(view)
                    .throttleWithTimeout(throttleMillis, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe {
                        onClickEvent.invoke()
                    }
        }
    }

}
