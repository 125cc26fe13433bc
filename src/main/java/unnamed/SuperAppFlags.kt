/*
 * Declares four hub feature flags for FlagReader: three built with true and the pre-order flag
 * built with false.
 */
package unnamed

object SuperAppFlags {
    val appFeatures = FlagReader.Flag("app_features", true)
    val upgradeScreenEnabled = FlagReader.Flag("superapp_upgrade_screen", true)
    val preOrderEnabled = FlagReader.Flag("superapp_pre_order", false)
    val watchButtonEnabled = FlagReader.Flag("superapp_watch_button", true)
}
