/*
 * Holds a single flag keyed quick_search_locked_downloads, built with true.
 */
package unnamed

object LockedFolderFlags {
    @JvmField
    val enabled = FlagReader.Flag("quick_search_locked_downloads", true)
}
