/*
 * Exposes the repository's store stream as LiveData for StoresMapActivity to observe; the stream
 * is collected only while it has active observers.
 */
package nz.co.garvatia.wow.screens.stores

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.synovo.stores.data.StoresRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class StoresMapViewModel @Inject constructor(
    storesRepository: StoresRepository,
) : ViewModel() {
    val stores = storesRepository.stores.asLiveData()
}
