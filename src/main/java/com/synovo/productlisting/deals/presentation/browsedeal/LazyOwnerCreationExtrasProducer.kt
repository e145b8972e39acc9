/*
 * Builds creation extras for a lazily resolved store owner. An explicit producer takes priority,
 * and the lazy owner is evaluated only when that producer is missing or returns null.
 */
package com.synovo.productlisting.deals.presentation.browsedeal

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class LazyOwnerCreationExtrasProducer(private val extrasProducer: (() -> CreationExtras?)?,
                                      private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // Falls back to the owner's default extras, then to empty extras
        val extras: CreationExtras = extrasProducer?.invoke()
            ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
        // For instance, with no producer and an owner lacking default extras, the result is
        // CreationExtras.Empty.
        return extras
    }

}
