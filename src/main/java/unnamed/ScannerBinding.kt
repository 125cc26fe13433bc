package unnamed

import androidx.fragment.app.FragmentContainerView

/** Views of the scanner activity's content: its navigation host. */
class ScannerBinding(val root: FragmentContainerView)
