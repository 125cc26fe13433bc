package unnamed

/** A command on one download. */
class ItemCommand(@JvmField val type: CommandType, @JvmField val downloadId: String) : DownloadCommand()
