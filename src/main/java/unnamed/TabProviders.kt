package unnamed

import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

/** Lazy values of a browser tab: 0 the app's package name, 1 the tab view model's factory. */
class TabProviders<out T>(private val kind: Int) : () -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (kind) {
        0 -> AppRuntime.application?.packageName.orEmpty()
        else -> viewModelFactory { initializer { BrowserTabViewModel() } }
    } as T
}
