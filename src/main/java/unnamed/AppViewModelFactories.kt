/*
 * Hands out the custom-tabs view model factory as one static field.
 */
package unnamed

import androidx.lifecycle.ViewModelProvider

object AppViewModelFactories {
    @JvmField
    val factory: ViewModelProvider.Factory = CustomTabsViewModel.Factory
}
