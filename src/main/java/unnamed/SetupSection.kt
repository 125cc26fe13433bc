package unnamed

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.quanoro.tvsearch.R

/**
 * The setup cards of the first-run pages: the language card (it opens the system's language
 * settings) and the usage data card (it switches between full and limited data, kept in the
 * "setup" preferences).
 */
class SetupSection(private val fragment: Fragment, private val root: View) {
    private val prefs get() = fragment.requireContext().getSharedPreferences("setup", Context.MODE_PRIVATE)

    val telemetryMode: String get() = prefs.getString(KEY_TELEMETRY, "full") ?: "full"

    fun showLanguage() {
        root.findViewById<TextView>(R.id.setup_language_value)?.text =
            fragment.resources.configuration.locales[0].displayName
    }

    fun showTelemetry() {
        root.findViewById<TextView>(R.id.setup_telemetry_value)?.setText(
            if (telemetryMode == "limited") R.string.settings_telemetry_limited else R.string.settings_telemetry_full,
        )
    }

    fun switchTelemetry() {
        prefs.edit().putString(KEY_TELEMETRY, if (telemetryMode == "limited") "full" else "limited").apply()
        showTelemetry()
    }

    private companion object {
        const val KEY_TELEMETRY = "telemetry_mode"
    }
}
