package unnamed

/** A download the page started: its URL, the user agent to fetch it with, and what the server said of it. */
data class DownloadRequest(
    val url: String,
    val userAgent: String?,
    val contentDisposition: String?,
    val mimeType: String?,
    val contentLength: Long,
)
