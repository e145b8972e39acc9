/*
 * Produces creation extras for a ViewModel whose store owner is resolved lazily. The caller's
 * producer is tried first, and the lazy owner is only forced when that producer is absent or
 * returns null.
 */
package com.synovo.productlisting.deals.presentation.browsedeal

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class DelegateOwnerCreationExtrasProducer(private val extrasProducer: (() -> CreationExtras?)?,
                                      private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // Falls back to the owner's default extras, then to empty extras
        val extras: CreationExtras = extrasProducer?.invoke()
            ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
        // For example, an owner that does not implement HasDefaultViewModelProviderFactory ends at
        // CreationExtras.Empty.
        return extras
    }

}
