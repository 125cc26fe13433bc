/*
 * Holds three FlagReader flags, each given a key and boolean.
 */
package unnamed

object LiquidFlags {
    val updates = FlagReader.Flag("in_app_updates", true)
    val launcherPrompt = FlagReader.Flag("launcher_prompt", true)
    val periodicPrompt = FlagReader.Flag("periodic_prompt", false)
}
