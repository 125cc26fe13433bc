package unnamed

import android.content.Context
import android.content.SharedPreferences

/** The app-wide session store: how many sessions each screen has had, kept in the "session" preferences. */
class SessionRepository private constructor(private val prefs: SharedPreferences) {
    fun getSessionCount(): Int = prefs.getInt(KEY_SESSIONS, 0)

    fun setSessionCount(count: Int) = prefs.edit().putInt(KEY_SESSIONS, count).apply()

    companion object {
        private const val KEY_SESSIONS = "session_count"

        @Volatile
        private var shared: SessionRepository? = null

        @JvmStatic
        fun get(): SessionRepository = shared ?: synchronized(this) {
            shared ?: SessionRepository(
                (AppHolder.application ?: error("Application runtime is not initialized yet."))
                    .getSharedPreferences("session", Context.MODE_PRIVATE),
            ).also { shared = it }
        }

        @JvmStatic fun obtain() = get()
        @JvmStatic fun store() = get()
        @JvmStatic fun instance() = get()
        @JvmStatic fun getInstance() = get()
        @JvmStatic fun current() = get()
        @JvmStatic fun create() = get()
        @JvmStatic fun sessionSource() = get()
    }
}
