/*
 * Defers to the wrapped producer on every call, so whether the same owner comes back depends on
 * that producer.
 */
package com.synovo.productlisting.deals.presentation.browsedeal

import androidx.lifecycle.ViewModelStoreOwner

class OwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
