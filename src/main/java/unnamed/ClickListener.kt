package unnamed

import androidx.fragment.app.Fragment
import androidx.preference.Preference
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity

/** Opens the settings page of the clicked row in the settings host, in the detail pane when there is one, above the page it was clicked on. */
class ClickListener(private val fragment: Fragment, id: Int) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        val activity = fragment.activity as? SettingsActivity ?: return false
        return activity.navigateToPreference(preference.key, null, animate = false)
    }
}
