package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.google.android.material.slider.Slider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The game booster plugins' saved settings (default prefs, keys `game_booster_*`); [changes] ticks on every change. */
class GameBoosterPrefs(context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
    private val version = MutableStateFlow(0)

    val changes: StateFlow<Int> get() = version

    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == null || key.startsWith(PREFIX)) version.value++
    }

    init {
        prefs.registerOnSharedPreferenceChangeListener(listener)
    }

    /** Whether the overlay service should run (some plugin is on). */
    fun isEnabled(): Boolean = prefs.getBoolean(PREFIX + "enabled", false)

    fun setEnabled(enabled: Boolean) = prefs.edit().putBoolean(PREFIX + "enabled", enabled).apply()

    fun isPluginEnabled(plugin: String): Boolean = prefs.getBoolean(PREFIX + "plugin_" + plugin, false)

    fun setPluginEnabled(plugin: String, enabled: Boolean) = prefs.edit().putBoolean(PREFIX + "plugin_" + plugin, enabled).apply()

    fun getFloat(key: String, defaultValue: Float): Float = prefs.getFloat(PREFIX + key, defaultValue)

    fun putFloat(key: String, value: Float) = prefs.edit().putFloat(PREFIX + key, value).apply()

    fun getInt(key: String, defaultValue: Int): Int = prefs.getInt(PREFIX + key, defaultValue)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(PREFIX + key, value).apply()

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(PREFIX + key, defaultValue)

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(PREFIX + key, value).apply()

    fun getString(key: String, defaultValue: String): String = prefs.getString(PREFIX + key, defaultValue) ?: defaultValue

    fun putString(key: String, value: String) = prefs.edit().putString(PREFIX + key, value).apply()

    /** Drops the saved values of [keys], so they read as their defaults again. */
    fun reset(keys: Iterable<String>) = prefs.edit().apply { keys.forEach { remove(PREFIX + it) } }.apply()

    fun slider(kind: Int): Float = getFloat(SLIDERS[kind].first, SLIDERS[kind].second)

    fun switch(kind: Int): Boolean = getBoolean(SWITCHES[kind].first, SWITCHES[kind].second)

    fun value(kind: Int): Int = getInt(VALUES[kind].first, VALUES[kind].second)

    /** Shows the saved value of slider setting [kind] on [slider], kept inside its range and steps. */
    fun showSlider(slider: Slider, kind: Int) {
        val value = slider(kind).coerceIn(slider.valueFrom, slider.valueTo)
        val step = slider.stepSize
        slider.value = if (step > 0f) slider.valueFrom + Math.round((value - slider.valueFrom) / step) * step else value
    }

    companion object {
        const val PREFIX = "game_booster_"

        /** Slider settings by the sheet's slider kinds, with their defaults. */
        @JvmField
        val SLIDERS = listOf(
            "metrics_corner" to 8f, "metrics_vertical" to 0f, "crosshair_size" to 24f, "crosshair_x" to 50f,
            "crosshair_y" to 50f, "crosshair_thickness" to 2f, "crosshair_gap" to 4f, "crosshair_opacity" to 100f,
            "panel_position" to 50f, "panel_opacity" to 90f, "panel_size" to 100f, "panel_autoclose" to 5f,
            "metrics_interval" to 1f, "metrics_size" to 12f, "metrics_opacity" to 80f,
        )

        /** Switch settings by the sheet's switch kinds. */
        @JvmField
        val SWITCHES = listOf(
            "metrics_bold" to false, "metrics_vertical_layout" to false, "crosshair_outline" to true,
            "crosshair_center_dot" to false, "panel_edge_left" to false, "framegen_refresh_limit" to true,
            "metrics_compact" to false, "metrics_edge_left" to true, "metrics_bottom" to false,
        )

        /** Picked values by the sheet's value kinds: metrics text and background colour, crosshair colour and shape, frame generation multiplier and mode. */
        @JvmField
        val VALUES = listOf(
            "metrics_text_color" to -1, "metrics_bg_color" to -16777216, "crosshair_color" to -65536,
            "crosshair_shape" to 0, "framegen_multiplier" to 0, "framegen_mode" to 0,
        )

        /** The settings each sheet's reset button drops. */
        @JvmField
        val CROSSHAIR_KEYS = SLIDERS.subList(2, 8).map { it.first } + SWITCHES.subList(2, 4).map { it.first } + VALUES.subList(2, 4).map { it.first }

        @JvmField
        val PANEL_KEYS = SLIDERS.subList(8, 12).map { it.first } + SWITCHES[4].first

        @JvmField
        val FRAMEGEN_KEYS = listOf(SWITCHES[5].first, VALUES[4].first, VALUES[5].first)

        @JvmField
        val METRICS_KEYS = listOf(0, 1, 12, 13, 14).map { SLIDERS[it].first } + listOf(0, 1, 6, 7, 8).map { SWITCHES[it].first } +
            VALUES.subList(0, 2).map { it.first } + "metrics_order" + MetricType.ALL.map { it.key }
    }
}
