package unnamed

/** The content blocking a browsing surface asks for: none, ads, or ads and trackers. */
typealias SurfacePolicy = ContentBlockingPolicy
