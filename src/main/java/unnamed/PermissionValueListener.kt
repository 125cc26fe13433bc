package unnamed

import androidx.preference.Preference
import com.torlelio.superapp.product.quicksearch.v2.settings.browser.SitePermissionDetailFragment

/** A default-behaviour row of a permission's page: makes [value] the default for [permission]. */
class PermissionValueListener(
    private val permission: PermissionType,
    private val value: PermissionValue,
    private val fragment: SitePermissionDetailFragment,
) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean = true.also {
        SiteSettingsRepository.setDefaultOption(permission, value)
        PreferenceBinder.saved(fragment)
        fragment.populateScreen()
    }
}
