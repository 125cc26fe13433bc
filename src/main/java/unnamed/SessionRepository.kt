package unnamed

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The app-wide session store, kept in the "session" preferences: how many sessions each screen has
 * had, and the hub's apps in the user's order with whether each is shown.
 */
class SessionRepository private constructor(private val prefs: SharedPreferences, private val owner: Context) {
    private val menu = MutableStateFlow(readHomeMenu())

    val homeMenu: StateFlow<List<Pair<MainHubUiModel.App, Boolean>>> = menu

    fun getSessionCount(): Int = prefs.getInt(KEY_SESSIONS, 0)

    fun setSessionCount(count: Int) = prefs.edit().putInt(KEY_SESSIONS, count).apply()

    /** The address a web app last opened. */
    fun saveLastUrl(url: String) = prefs.edit().putString(KEY_LAST_URL, url).apply()

    /** A parental control PIN is set. */
    fun hasPinCode(): Boolean = !prefs.getString(KEY_PIN, null).isNullOrBlank()

    /** Help is offered once the app has had a session. */
    fun supportsHelp(): Boolean = getSessionCount() > 0

    /** The promotion of the full app shows from the third session on. */
    fun canShowPromotion(): Boolean = getSessionCount() >= 3

    /** Saves the hub's apps in this order; an app left out is shown at the end. */
    fun saveHomeMenu(items: List<Pair<MainHubUiModel.App, Boolean>>) {
        prefs.edit().putString(KEY_HOME_MENU, items.joinToString(",") { (app, shown) -> "${app.name}:${if (shown) 1 else 0}" }).apply()
        menu.value = readHomeMenu()
    }

    private fun readHomeMenu(): List<Pair<MainHubUiModel.App, Boolean>> {
        val saved = prefs.getString(KEY_HOME_MENU, "").orEmpty().split(',').mapNotNull { entry ->
            val app = MainHubUiModel.App.entries.firstOrNull { it.name == entry.substringBefore(':') } ?: return@mapNotNull null
            app to (entry.substringAfter(':') != "0")
        }.distinctBy { it.first }
        return saved + MainHubUiModel.App.entries.filter { app -> saved.none { it.first == app } }.map { it to true }
    }

    companion object {
        private const val KEY_SESSIONS = "session_count"
        private const val KEY_PIN = "parental_pin"
        private const val KEY_HOME_MENU = "home_menu"
        private const val KEY_LAST_URL = "last_url"

        @Volatile
        private var shared: SessionRepository? = null

        /** The store of the running application (a new one after the application is created again). */
        @JvmStatic
        fun get(): SessionRepository {
            val app = AppHolder.application ?: error("Application runtime is not initialized yet.")
            return shared?.takeIf { it.owner === app } ?: synchronized(this) {
                shared?.takeIf { it.owner === app }
                    ?: SessionRepository(app.getSharedPreferences("session", Context.MODE_PRIVATE), app).also { shared = it }
            }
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
