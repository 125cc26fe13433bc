package unnamed

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity

/** A site settings row that opens a sub-page: a permission's page ([item] a PermissionType) or a site's page (a SiteData). */
class SiteClickListener(private val fragment: Fragment, private val item: Any, kind: Int) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean = when (item) {
        is PermissionType -> open(fragment, "site_permission_detail", bundleOf("permission_type" to item.prefKey))
        is SiteData -> open(fragment, "site_data_detail", bundleOf("host" to item.domain))
        else -> false
    }

    companion object {
        /** Opens the settings page [page] over the current one, so back returns to it. */
        @JvmStatic
        fun open(fragment: Fragment, page: String, arguments: Bundle?): Boolean =
            (fragment.activity as? SettingsActivity)?.navigateToPreference(page, arguments, animate = false) ?: false
    }
}
