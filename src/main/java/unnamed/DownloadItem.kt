package unnamed

/** One row of the "downloads" table. */
data class DownloadItem(
    val id: String,
    val url: String,
    val fileName: String,
    val mimeType: String?,
    val filePath: String,
    val totalBytes: Long,
    val downloadedBytes: Long,
    val status: String,
    val createdAt: Long,
    val folder: FolderType = FolderType.PUBLIC,
    val etag: String? = null,
) {
    val isComplete: Boolean get() = status == COMPLETED

    /** Progress in percent, or -1 while the size is unknown. */
    val progress: Int get() = if (totalBytes > 0) (downloadedBytes * 100 / totalBytes).toInt() else -1

    companion object {
        const val RUNNING = "RUNNING"
        const val PAUSED = "PAUSED"
        const val COMPLETED = "COMPLETED"
        const val FAILED = "FAILED"
    }
}
