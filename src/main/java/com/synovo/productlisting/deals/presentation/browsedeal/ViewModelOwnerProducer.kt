/*
 * Calls the wrapped producer on each invoke, so caching of the owner is left entirely to that
 * producer.
 */
package com.synovo.productlisting.deals.presentation.browsedeal

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
