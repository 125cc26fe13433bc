package unnamed

import android.app.Application

/** The game booster's shared stores, made on first use for the running application. */
class GameBoosterModule private constructor() {
    private var store: Pair<Application, Any>? = null

    val settingsStore: Any
        get() {
            val app = requireApp()
            return store?.takeIf { it.first === app }?.second
                ?: LazyValue { AiSettingsStore(app) }.also { store = app to it }
        }

    companion object {
        @JvmStatic
        val instance = GameBoosterModule()

        private fun requireApp(): Application = checkNotNull(AppRuntime.application) { "Application runtime is not initialized yet." }
    }
}
