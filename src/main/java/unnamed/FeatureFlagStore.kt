package unnamed

/** Flag reads and the app's own stored switches (such as whether a premium campaign was ever taken). */
object FeatureFlagStore {
    @JvmStatic
    fun <T> get(flag: FlagReader.Flag<T>): T = FlagReader.read(flag)

    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = SettingsStore.shared.getBoolean(key, defaultValue)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = SettingsStore.shared.putBoolean(key, value)
}
