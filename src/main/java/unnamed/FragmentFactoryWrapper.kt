package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

/** The fragment factory of a product screen: its fragments are made by the factory it wraps. */
class FragmentFactoryWrapper(private val base: FragmentFactory, @Suppress("UNUSED_PARAMETER") kind: Int) : FragmentFactory() {
    override fun instantiate(classLoader: ClassLoader, className: String): Fragment = base.instantiate(classLoader, className)
}
