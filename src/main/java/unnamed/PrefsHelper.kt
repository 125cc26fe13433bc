package unnamed

/** Plain reads of device care's settings (the default preferences). */
object PrefsHelper {
    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean = Defaults.getBoolean(key, defValue)

    @JvmStatic
    fun getString(key: String, defValue: String): String = Defaults.getString(key, defValue)

    @JvmStatic
    fun getLong(defValue: Long, key: String): Long = Defaults.DEFAULT_PREFS.getLong(key, defValue)
}
