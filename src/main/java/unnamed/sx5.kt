package unnamed

/** A view that takes part in nested scrolling as the child. */
typealias sx5 = androidx.core.view.NestedScrollingChild
