/*
 * Returns the host activity's ViewModelStore, so ViewModels resolved through it are kept in the
 * activity's store, not the fragment's.
 */
package com.synovo.productlisting.deals.presentation.browsedeal

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer(private val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
