package unnamed

import androidx.fragment.app.Fragment

/** Makes sure the screen is attached before its own resources are read. */
class OwnResourcesInitializer(private val fragment: Fragment, @Suppress("UNUSED_PARAMETER") kind: Int) : () -> Unit {
    override fun invoke() {
        fragment.requireContext()
    }
}
