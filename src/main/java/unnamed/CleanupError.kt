package unnamed

/** The scan failed. */
data object CleanupError : CleanupState
