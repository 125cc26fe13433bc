package unnamed

import androidx.fragment.app.Fragment

/**
 * View-model owner lookups of a fragment, by [kind]: 4 the fragment itself, 6 whatever the wrapped
 * producer gives, 0 the activity's view-model store and 1 its creation extras (view models shared
 * with the activity).
 */
class OwnerProducer(private val owner: Any, private val kind: Byte) : () -> Any {

    override fun invoke(): Any = when (kind.toInt()) {
        0 -> (owner as Fragment).requireActivity().viewModelStore
        1 -> (owner as Fragment).requireActivity().defaultViewModelCreationExtras
        6 -> @Suppress("UNCHECKED_CAST") (owner as () -> Any).invoke()
        else -> owner
    }
}
