/*
 * Lets callers obtain the RxJava Schedulers named ui, io and debounce without fixing their
 * implementations.
 */
package com.synovo.common.rx

import io.reactivex.Scheduler

interface SchedulerProvider {
  fun ui() : Scheduler

  fun io() : Scheduler

  fun debounceScheduler() : Scheduler
}
