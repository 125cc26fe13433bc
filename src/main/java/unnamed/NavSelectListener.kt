package unnamed

import android.view.View
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity

/** Opens the settings page of one product, named by [key]. */
class NavSelectListener(private val fragment: Fragment, private val key: String, id: Int) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        val activity = fragment.activity as? SettingsActivity ?: return false
        val twoPane = activity.findViewById<View?>(R.id.nav_host_detail) != null
        return activity.navigateToPreference(key, null, animate = !twoPane)
    }
}
