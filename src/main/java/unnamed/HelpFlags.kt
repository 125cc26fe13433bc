/*
 * Declares the tv_help flag, passing true when creating it.
 */
package unnamed

object HelpFlags {
    val tvHelp = FlagReader.Flag("tv_help", true)
}
