/*
 * Base for view models that keep Rx subscriptions in one CompositeDisposable, cleared when the
 * ViewModel is cleared, and hand subclasses a scheduler provider.
 */
package nz.co.garvatia.wow.shared

import androidx.lifecycle.ViewModel

import com.synovo.common.rx.SchedulerProvider

import io.reactivex.disposables.CompositeDisposable

abstract class BaseViewModel(
    protected val schedulerProvider: SchedulerProvider
) : ViewModel() {

    protected val disposables = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
