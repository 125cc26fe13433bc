package unnamed

/** Switches of the hub's customisation: the home menu editor and per-app launcher icons. */
object CustomizeFlag {
    @JvmField val homeMenuCustomization = FlagReader.Flag("main_hub_home_menu_customization", true)
    @JvmField val launcherIconsEnabled = FlagReader.Flag("main_hub_launcher_icons", true)
    @JvmField val launcherIcons = launcherIconsEnabled
}
