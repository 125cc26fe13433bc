package unnamed

/** Flags of the app's products and screens. */
object FeatureFlags {
    @JvmStatic
    fun <T> read(flag: FlagReader.Flag<T>): T = FlagReader.read(flag)

    /** Product pages and the AI page in the settings list. */
    val nextApp = FlagReader.Flag("settings_nextapp", true)
    val deviceCare = FlagReader.Flag("settings_devicecare", true)
    val fileManager = FlagReader.Flag("settings_filemanager", true)
    val soundWave = FlagReader.Flag("settings_soundwave", true)
    val aiSettings = FlagReader.Flag("settings_ai", true)
}
