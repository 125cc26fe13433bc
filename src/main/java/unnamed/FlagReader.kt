package unnamed

import android.content.Context

/** Reads feature flags: a value stored in the "feature_flags" preferences wins over the flag's default. */
object FlagReader {
    class Flag<T>(val key: String, val default: T) {
        fun read(): T = FlagReader.read(this)
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> read(flag: Flag<T>): T {
        val app = AppRuntime.application ?: return flag.default
        val prefs = app.getSharedPreferences("feature_flags", Context.MODE_PRIVATE)
        if (!prefs.contains(flag.key)) return flag.default
        return (prefs.all[flag.key] as T?) ?: flag.default
    }

    @JvmStatic
    fun <T> get(flag: Flag<T>): T = read(flag)

    @JvmStatic
    fun isEnabled(flag: Flag<Boolean>): Boolean = read(flag)
}
