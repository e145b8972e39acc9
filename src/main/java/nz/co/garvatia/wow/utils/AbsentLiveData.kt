package nz.co.garvatia.wow.utils

import androidx.lifecycle.LiveData

/**
 * A LiveData whose only value is null: the "no request" result of a switchMap.
 */
class AbsentLiveData<T : Any?> private constructor() : LiveData<T>() {
    init {
        postValue(null)
    }

    companion object {
        fun <T> create(): LiveData<T> = AbsentLiveData()
    }
}
