package unnamed

/** Saved scroll state of a list screen, kept across a reload of its items. */
class StateHolder {
    var scrollPosition = 0
}
