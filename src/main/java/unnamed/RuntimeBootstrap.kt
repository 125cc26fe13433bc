package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Makes sure the application-wide runtime parts exist before a screen uses them. */
object RuntimeBootstrap {
    @JvmStatic
    fun ensureInitialized() {
        if (AppRuntime.scope == null) AppRuntime.scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }
}
