/*
 * Supplies the RxJava schedulers: the Android main thread for UI work, the io pool for blocking
 * work, and the computation pool for debouncing.
 */
package com.synovo.common.rx

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AppSchedulerProvider : SchedulerProvider {
    override fun ui() :Scheduler = AndroidSchedulers.mainThread()

    override fun io() :Scheduler = Schedulers.io()

    override fun debounceScheduler():Scheduler = Schedulers.computation()
}
