package unnamed

/** The state a fragment's view is in, by [kind] of screen. */
class ViewLifecycleState(val kind: Int)
