package unnamed

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Starts and stops the plugins overlay; the overlay service itself is not in the app, so only its running state is kept. */
object BoosterServiceLauncher {
    private val state = MutableStateFlow(false)

    val running: StateFlow<Boolean> get() = state

    @JvmStatic
    fun start(context: Context) {
        state.value = true
    }

    @JvmStatic
    fun stop(context: Context) {
        state.value = false
    }
}
