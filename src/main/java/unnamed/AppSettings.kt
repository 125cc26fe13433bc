package unnamed

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

/** Settings reads of background work, which may start before the app has set up its runtime. */
object AppSettings {
    /** True once the app runtime is set, waiting up to [timeoutMs]. */
    @JvmStatic
    suspend fun awaitReady(timeoutMs: Long): Boolean = withTimeoutOrNull(timeoutMs) {
        while (AppRuntime.application == null) delay(50)
        true
    } ?: false

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean = Defaults.getBoolean(key, defValue)
}
