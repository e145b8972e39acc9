/*
 * Produces creation extras when invoked: the supplied producer wins if one was passed, else the
 * activity's default view-model creation extras are returned.
 */
package nz.co.garvatia.wow.shared

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityViewModelExtras6(private val extrasProducer: (() -> CreationExtras)?, private val activity: ComponentActivity) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
