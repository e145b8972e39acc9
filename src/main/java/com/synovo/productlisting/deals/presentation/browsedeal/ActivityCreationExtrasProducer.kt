/*
 * Supplies ViewModel creation extras for an activity-scoped lookup, using the caller's producer
 * when it yields non-null extras and otherwise the host activity's defaults.
 */
package com.synovo.productlisting.deals.presentation.browsedeal

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProducer(private val extrasProducer: (() -> CreationExtras?)?, private val fragment: Fragment) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // requireActivity throws if the fragment is not attached to an activity.
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }

}
