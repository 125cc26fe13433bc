package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Tells its [Owner] when a fragment of a watched host is resumed ([kind] 0 for the main host,
 * 1 for the detail host, or the code the owner gave), and runs the owner's step when invoked.
 */
class FragmentCallback(private val owner: Owner, private val kind: Byte) :
    FragmentManager.FragmentLifecycleCallbacks(), () -> Unit {

    constructor(owner: Owner, detail: Boolean) : this(owner, if (detail) 1 else 0)

    /** For a fragment that is no [Owner]: the events reach nobody. */
    constructor(@Suppress("UNUSED_PARAMETER") fragment: Fragment, kind: Byte) : this(Owner { _, _ -> }, kind)

    fun interface Owner {
        fun onFragmentEvent(kind: Int, fragment: Fragment?)
    }

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        owner.onFragmentEvent(kind.toInt(), f)
    }

    override fun invoke() {
        owner.onFragmentEvent(kind.toInt(), null)
    }
}
