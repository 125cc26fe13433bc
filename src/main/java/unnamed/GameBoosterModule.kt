/*
 * Keeps one settings store and one prefs object for the running application, made on first read.
 * Both are made again when AppRuntime reports a different application object. Every read fails
 * with IllegalStateException until the application is set.
 */
package unnamed

import android.app.Application

/** The game booster's shared stores, made on first use for the running application. */
class GameBoosterModule private constructor() {
    private var store: Pair<Application, Any>? = null

    val settingsStore: Any
        get() {
            val app = requireApp()
            // The cached store is reused only when it was made for this same application object;
            // otherwise a new one is made and cached.
            return store?.takeIf { it.first === app }?.second
                ?: LazyValue { AiSettingsStore(app) }.also { store = app to it }
        }

    companion object {
        @JvmStatic
        val instance = GameBoosterModule()

        private var prefs: Pair<Application, GameBoosterPrefs>? = null

        /** The plugins' settings store of the running application. */
        @JvmStatic
        val prefsLazy: Lazy<GameBoosterPrefs> = object : Lazy<GameBoosterPrefs> {
            override val value: GameBoosterPrefs
                get() {
                    val app = requireApp()
                    return prefs?.takeIf { it.first === app }?.second ?: GameBoosterPrefs(app).also { prefs = app to it }
                }

            // True once any read has made prefs, even one made for an earlier application.
            override fun isInitialized(): Boolean = prefs != null
        }

        private fun requireApp(): Application = checkNotNull(AppRuntime.application) { "Application runtime is not initialized yet." }
    }
}
