package com.drateza.coreui.bus

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * The app-wide event bus: post hands an event to everyone subscribed to eventBus at that moment.
 */
class RxEventBus private constructor() {

    val eventBus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) {
        eventBus.onNext(event)
    }

    companion object {
        private val instance = RxEventBus()

        @JvmStatic
        fun getInstance(): RxEventBus = instance
    }
}
