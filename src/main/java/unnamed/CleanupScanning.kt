package unnamed

/** Scanning: files seen so far; [comparing] while duplicate candidates are compared by content. */
data class CleanupScanning(val scannedFiles: Int, val comparing: Boolean) : CleanupState
