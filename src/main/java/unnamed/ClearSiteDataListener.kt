package unnamed

import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.settings.browser.SiteDataDetailFragment
import kotlinx.coroutines.launch

/** "Clear site data" of a site's page: deletes the site's cookies and stored data, then shows the page again. */
class ClearSiteDataListener(private val fragment: SiteDataDetailFragment, private val host: String) :
    Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean = true.also {
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            SiteDataLoader.clear(host)
            fragment.loadSiteData()
            fragment.showSnackbar(R.string.site_settings_site_data_cleared)
        }
    }
}
