package unnamed

/** A command on all downloads, named by its broadcast action. */
class BatchCommand(@JvmField val actionName: String) : DownloadCommand()
