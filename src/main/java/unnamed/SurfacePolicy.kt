package unnamed

/** The content blocking a browsing surface asks for: none, ads, or ads and trackers. */
enum class SurfacePolicy { NONE, ADS, FULL }
