package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Creates the hub's view model; with a [source] (kind 24), the initializer that yields what it produces. */
class DelegateFactory private constructor(private val source: (() -> Any)?) : ViewModelProvider.Factory, () -> Any {
    constructor() : this(null)

    constructor(source: () -> Any, @Suppress("UNUSED_PARAMETER") kind: Byte) : this(source)

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MainViewModel() as T

    override fun invoke(): Any = checkNotNull(source).invoke()
}
