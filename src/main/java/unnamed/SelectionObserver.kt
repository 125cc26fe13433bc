package unnamed

/** The scroll state of a video folders grid (see [FastScrollCallback]). */
typealias SelectionObserver = FastScrollCallback
