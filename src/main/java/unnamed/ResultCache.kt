package unnamed

import android.content.SharedPreferences
import java.util.concurrent.ConcurrentHashMap

/** Cached feature results, keyed "result:<feature id>:<input>", in memory and optionally on disk. */
class ResultCache(val persisted: Lazy<Persisted?> = lazyOf(null)) {
    val memory = ConcurrentHashMap<String, String>()

    class Persisted(private val prefs: SharedPreferences) {
        fun removeKeys(keys: Collection<String>) {
            prefs.edit().apply { keys.forEach(::remove) }.apply()
        }
    }

    companion object {
        const val KEY_PREFIX = "result"
    }
}
