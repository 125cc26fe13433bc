package unnamed

/** The video player home's filters (all videos or favorites). */
typealias VideoFilter = FilterOptions
