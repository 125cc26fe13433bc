package unnamed

/** What a download notification action asks for; [NONE] when the broadcast is ignored. */
open class DownloadCommand {
    companion object {
        @JvmField
        val NONE = DownloadCommand()
    }
}
