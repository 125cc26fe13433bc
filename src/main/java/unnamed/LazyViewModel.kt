package unnamed

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

/**
 * A view model looked up on first use. [owner] gives the store (or its owner), [viewModelFactory]
 * the factory, [extras] the creation extras (or the owner that has them).
 */
class LazyViewModel<VM : ViewModel>(
    private val viewModelClass: KClass<VM>,
    private val owner: () -> Any,
    private val viewModelFactory: () -> Any,
    private val extras: () -> Any,
) : Lazy<VM> {
    var cached: VM? = null
        private set

    override val value: VM
        get() = cached ?: run {
            val store = when (val o = owner()) {
                is ViewModelStore -> o
                else -> (o as ViewModelStoreOwner).viewModelStore
            }
            val creationExtras = when (val e = extras()) {
                is CreationExtras -> e
                is HasDefaultViewModelProviderFactory -> e.defaultViewModelCreationExtras
                else -> CreationExtras.Empty
            }
            ViewModelProvider.create(store, viewModelFactory() as ViewModelProvider.Factory, creationExtras)[viewModelClass]
                .also { cached = it }
        }

    override fun isInitialized(): Boolean = cached != null
}
