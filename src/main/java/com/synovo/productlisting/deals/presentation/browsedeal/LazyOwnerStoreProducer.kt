/*
 * Returns the lazily resolved owner's ViewModelStore, forcing the lazy on first call so ViewModels
 * are stored with that owner.
 */
package com.synovo.productlisting.deals.presentation.browsedeal

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class LazyOwnerStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
