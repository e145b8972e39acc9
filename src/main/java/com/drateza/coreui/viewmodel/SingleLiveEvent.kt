/*
 * LiveData that hands each value set on it to an observer at most once. setValue raises a pending
 * flag. The wrapping observer forwards a value only if it can atomically clear that flag, so a
 * re-attached observer does not get the last value again.
 */
package com.drateza.coreui.viewmodel

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {
    private val mPending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            // All observers are wrapped, but the first one to clear the flag takes the value and
            // the rest skip it.
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }
        // Observe the internal MutableLiveData
        super.observe(owner) { t ->
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }
    public override fun setValue(t: T?) {
        mPending.set(true)
        super.setValue(t)
    }
    fun call() {
        // Sends a null-valued event for signal-only use, so observers receive null.
        value = null
    }
    companion object {
        private const val TAG = "SingleLiveEvent"
    }
}
