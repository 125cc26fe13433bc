/*
 * Holds boolean switches kept in the "main_hub" preferences: each Toggle seeds a StateFlow from
 * its key (false when absent), and set writes the preference with apply before pushing the new
 * value to observers.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import androidx.lifecycle.ViewModel

/** The hub's state: whether searches run incognito, kept in the "main_hub" preferences. */
class MainViewModel : ViewModel() {
    /**
     * Throws when no application is held yet.
     */
    private val prefs = (AppHolder.application ?: error("Application runtime is not initialized yet."))
        .getSharedPreferences("main_hub", Context.MODE_PRIVATE)

    val incognitoEnabled = Toggle("incognito_enabled")

    inner class Toggle(private val key: String) {
        private val value = MutableStateFlow(prefs.getBoolean(key, false))
        val state: StateFlow<Boolean> = value

        fun set(enabled: Boolean) {
            prefs.edit().putBoolean(key, enabled).apply()
            value.value = enabled
        }
    }
}
