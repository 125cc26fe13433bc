package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

/**
 * Makes a screen's fragments through the factory that was set before. Names given relative to the
 * package (".x.Y") are completed first.
 */
class ScreenFragmentFactory(
    private val parent: FragmentFactory,
    private val packageName: String,
    private val variant: Int,
) : FragmentFactory() {
    override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
        parent.instantiate(classLoader, if (className.startsWith(".")) packageName + className else className)
}
