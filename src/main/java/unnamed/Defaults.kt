package unnamed

/** The app's default settings store and plain reads from it. */
object Defaults {
    @JvmField
    val DEFAULT_PREFS: SettingsDataStore = SettingsDataStore.shared

    @JvmStatic
    val instance: SettingsDataStore get() = DEFAULT_PREFS

    @JvmStatic
    fun getString(key: String, defValue: String): String = DEFAULT_PREFS.getString(key, defValue) ?: defValue

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean = DEFAULT_PREFS.getBoolean(key, defValue)
}
