package unnamed

import androidx.fragment.app.Fragment

/**
 * The owner side of a media page's view model: kind 0 the activity's store, kind 1 its creation
 * extras (the pages share the screen's view model); kind 2 the page itself.
 */
class HomeOwnerProducer(private val fragment: Fragment, private val kind: Byte) : () -> Any {
    constructor(fragment: Fragment, kind: Int) : this(fragment, kind.toByte())

    override fun invoke(): Any = when (kind.toInt()) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        else -> fragment
    }
}
