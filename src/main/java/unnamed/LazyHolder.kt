package unnamed

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Lazy values; an instance reads a lazily found view model owner: kind 16 its store, 17 its
 * creation extras.
 */
class LazyHolder(private val owner: Lazy<Any>, private val kind: Byte) : () -> Any {
    override fun invoke(): Any = when (kind.toInt()) {
        16 -> (owner.value as ViewModelStoreOwner).viewModelStore
        else -> (owner.value as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
    }

    companion object {
        @JvmStatic
        fun create(mode: LazyMode, factory: () -> Any?): Lazy<Any?> = lazy(LazyThreadSafetyMode.valueOf(mode.name), factory)
    }
}
