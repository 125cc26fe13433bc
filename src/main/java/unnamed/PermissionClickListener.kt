package unnamed

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.preference.Preference

/** A permission row of a site's page: opens the permission's page, where the site's exception can be removed. */
class PermissionClickListener(private val fragment: Fragment, private val permission: PermissionType) :
    Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean =
        SiteClickListener.open(fragment, "site_permission_detail", bundleOf("permission_type" to permission.prefKey))
}
