package unnamed

/** Where the storage cleanup is: idle, scanning, showing results, deleting, reporting, or failed. */
sealed interface CleanupState
