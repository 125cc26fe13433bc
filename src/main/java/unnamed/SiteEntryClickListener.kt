package unnamed

import androidx.preference.Preference
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.settings.browser.SiteDataDetailFragment

/** A connected domain of a site's page: deletes that origin's stored data. */
class SiteEntryClickListener(private val fragment: SiteDataDetailFragment, private val entry: SiteDataEntry) :
    Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean = true.also {
        SiteDataLoader.deleteOrigin(entry.origin)
        fragment.loadSiteData()
        fragment.showSnackbar(R.string.site_settings_site_data_cleared)
    }
}
