package unnamed

/** The processor page's screen slot: the same ad slot and visit log as every product screen. */
typealias CpuUsageRefresher = ScreenTracker
