package unnamed

import androidx.fragment.app.FragmentContainerView

/** The gallery's content: the host of its pages. */
class GalleryBinding(val root: FragmentContainerView) {
    val navHostMain: FragmentContainerView get() = root
}
