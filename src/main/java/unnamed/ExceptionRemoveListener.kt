package unnamed

import androidx.preference.Preference
import com.torlelio.superapp.product.quicksearch.v2.settings.browser.SitePermissionDetailFragment

/** A site row of a permission's page: removes the site's exception, so it follows the default again. */
class ExceptionRemoveListener(private val fragment: SitePermissionDetailFragment, private val domain: String) :
    Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        val permission = fragment.permissionType ?: return false
        SiteSettingsRepository.setException(domain, permission, PermissionValue.DEFAULT)
        PreferenceBinder.saved(fragment)
        fragment.populateScreen()
        return true
    }
}
