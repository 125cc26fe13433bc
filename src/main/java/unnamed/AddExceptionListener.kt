package unnamed

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.preference.Preference

/** "Add a site" of a permission's page: opens the form that adds a site's exception. */
class AddExceptionListener(private val fragment: Fragment, private val permission: PermissionType) :
    Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean =
        SiteClickListener.open(fragment, "site_permission_exception", bundleOf("permission_type" to permission.prefKey))
}
