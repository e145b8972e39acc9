/*
 * Returns the activity's default view-model provider factory, fetched from the activity each time
 * the function is invoked.
 */
package nz.co.garvatia.wow.shared

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactory4(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
