package unnamed

data class NotDownloaded(val largestVersion: String, val totalBytes: Long) : ModelStatus
