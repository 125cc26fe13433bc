package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The game booster's saved home choices (frame generation, the cleaner) and whether the AI settings offer frame generation. */
class AiSettingsStore(context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
    private val enabledState = MutableStateFlow(prefs.getBoolean(KEY_FRAME_GEN_FEATURE, true))

    /** Whether frame generation is offered on the home. */
    val frameGenerationEnabled: StateFlow<Boolean> get() = enabledState

    var frameGeneration: Boolean
        get() = prefs.getBoolean(KEY_FRAME_GEN, false)
        set(value) = prefs.edit().putBoolean(KEY_FRAME_GEN, value).apply()

    var tapCleaner: Boolean
        get() = prefs.getBoolean(KEY_CLEANER, false)
        set(value) = prefs.edit().putBoolean(KEY_CLEANER, value).apply()

    // The AI features settings page turns frame generation off under this key.
    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { p, key ->
        if (key == KEY_FRAME_GEN_FEATURE) enabledState.value = p.getBoolean(KEY_FRAME_GEN_FEATURE, true)
    }

    init {
        prefs.registerOnSharedPreferenceChangeListener(listener)
    }

    private companion object {
        const val KEY_FRAME_GEN_FEATURE = "gamebooster_framegen"
        const val KEY_FRAME_GEN = "game_booster_frame_generation"
        const val KEY_CLEANER = "game_booster_tap_cleaner"
    }
}
