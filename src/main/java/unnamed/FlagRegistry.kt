package unnamed

/** Feature flags of the file manager: the product itself and its tools list. */
object FlagRegistry {
    @JvmField val flag = FlagReader.Flag("file_manager", true)
    @JvmField val showTools = FlagReader.Flag("filemanager_tools", true)
}
