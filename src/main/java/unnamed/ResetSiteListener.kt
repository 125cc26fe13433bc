package unnamed

import androidx.preference.Preference
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.settings.browser.SiteDataDetailFragment

/** "Reset this site": drops the site's own permissions. */
class ResetSiteListener(private val fragment: SiteDataDetailFragment, private val host: String) :
    Preference.OnPreferenceClickListener {
    /**
     * Returning true marks the click as handled.
     */
    override fun onPreferenceClick(preference: Preference): Boolean = true.also {
        SiteSettingsRepository.resetSite(host)
        SiteSettingsRepository.resetSite("www.$host")
        PreferenceBinder.saved(fragment)
        fragment.loadSiteData()
        fragment.showSnackbar(R.string.site_settings_saved)
    }
}
