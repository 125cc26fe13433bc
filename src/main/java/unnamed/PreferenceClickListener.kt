/*
 * Routes a click on an About page row by its id: ids 0, 1, 3 and 9 navigate inside the settings
 * graph, 2 opens the attribution activity, 4 opens a share chooser, and any other id is left
 * unhandled.
 */
package unnamed

import android.content.Intent
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import com.quanoro.tvsearch.R
import com.torlelio.os.attribution.TorlelioAttributionActivity
import com.torlelio.superapp.shared.settings.v2.screen.general.AboutSettingsFragment

/** Rows of the About page: [id] names what the row opens. */
class PreferenceClickListener(private val fragment: AboutSettingsFragment, private val id: Int) :
    Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        // Only the navigation cases yield a destination; the others return early, so the navigate
        // call below runs just for ids 0, 1, 3 and 9.
        val destination = when (id) {
            0 -> R.id.torlelioOsRuntimeFragment
            1 -> R.id.torlelioIntelligenceInfoFragment
            3 -> R.id.followUsFragment
            9 -> R.id.labsSettingsFragment
            2 -> {
                fragment.startActivity(Intent(fragment.requireContext(), TorlelioAttributionActivity::class.java))
                return true
            }
            4 -> {
                // The share text is filled with the app name and the package name.
                val text = fragment.getString(R.string.settings_about_share_text, fragment.getString(R.string.app_name), fragment.packageName)
                val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                fragment.startActivity(Intent.createChooser(share, preference.title))
                return true
            }
            else -> return false
        }
        NavHostFragment.findNavController(fragment).navigate(destination)
        // True marks the click as handled.
        return true
    }
}
