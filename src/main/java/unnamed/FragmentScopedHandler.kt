/*
 * It registers itself on the fragment's lifecycle when constructed, so creating one is enough to
 * run the action on every start.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** Runs [action] each time [fragment] starts. */
class FragmentScopedHandler(fragment: Fragment, private val action: () -> Unit) : DefaultLifecycleObserver {
    init {
        fragment.lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) = action()
}
