package unnamed

import android.view.View
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity

/** Opens the settings page of the clicked row in the settings host, in the detail pane when there is one. */
class ClickListener(private val fragment: Fragment, id: Int) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        val activity = fragment.activity as? SettingsActivity ?: return false
        val twoPane = activity.findViewById<View?>(R.id.nav_host_detail) != null
        return activity.navigateToPreference(preference.key, null, animate = !twoPane)
    }
}
