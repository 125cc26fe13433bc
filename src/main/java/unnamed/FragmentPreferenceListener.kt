/*
 * One listener class serves four site settings rows. The kind picks what a click does, while a
 * change event, whatever the kind, stores one boolean.
 */
package unnamed

import androidx.preference.Preference
import com.torlelio.superapp.product.quicksearch.v2.settings.browser.SiteSettingsFragment

/** Rows of the site settings page; [kind]: 0 all sites, 1 clear data, 2 auto-remove switch, 3 reset all. */
internal class FragmentPreferenceListener(private val fragment: SiteSettingsFragment, private val kind: Int) :
    Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    override fun onPreferenceClick(preference: Preference): Boolean = when (kind) {
        0 -> SiteClickListener.open(fragment, "site_settings_all_sites", null)
        1 -> ClearDataListener(fragment, kind).onPreferenceClick(preference)
        // Reset clears the repository first, then refreshes the rows so they show the reset
        // values, then shows the saved message.
        3 -> true.also {
            SiteSettingsRepository.resetAll()
            fragment.refreshPreferences()
            SiteSettingsFragment.showSavedSnackbar(fragment)
        }
        else -> false
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean = true.also {
        // newValue must be a Boolean, as a switch row sends; returning true lets the row keep its
        // new value.
        Defaults.DEFAULT_PREFS.putBoolean("site_permissions_auto_remove_unused", newValue as Boolean)
    }
}
