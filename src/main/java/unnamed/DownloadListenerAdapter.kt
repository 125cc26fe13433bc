package unnamed

/** The tab's downloads go to its download handler as the engine reports them. */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun DownloadListenerAdapter(handler: DownloadHandler, flags: Int): DownloadHandler = handler
