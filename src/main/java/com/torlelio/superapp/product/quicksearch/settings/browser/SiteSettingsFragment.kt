/*
 * Builds the global site settings screen: one row per SitePermission, a link to all sites, clear
 * browsing data, reset all, and a switch that removes unused permissions automatically.
 * onCreatePreferences creates the rows and keeps references to them. onViewCreated looks the rows
 * up again by key, attaches the click and change listeners, and refreshes the summaries; onResume
 * refreshes them again. refreshSummaries counts, for each permission, how many sites hold their
 * own value, and fills in the all-sites summary after a coroutine has fetched the site list.
 * showSavedSnackbar lets the listeners confirm a saved change on the fragment's view.
 */
package com.torlelio.superapp.product.quicksearch.settings.browser

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.quanoro.tvsearch.R
import com.google.android.material.snackbar.Snackbar
import com.torlelio.superapp.shared.settings.preferences.RenderableSwitchPreference
import com.torlelio.superapp.shared.settings.screen.BaseSettingsPreferenceFragment
import com.torlelio.superapp.shared.settings.screen.SettingsActivity
import kotlinx.coroutines.launch
import unnamed.ClearDataClickListener
import unnamed.Defaults
import unnamed.FeatureFlags
import unnamed.FlagReader
import unnamed.FragmentSetup
import unnamed.IconHelper
import unnamed.SitePermission
import unnamed.SiteSettingsRegistry
import unnamed.SnackbarAnchorFinder
import unnamed.SnackbarStyler
import unnamed.TextJoiner

class SiteSettingsFragment : BaseSettingsPreferenceFragment() {

    /**
     * These references stay null until onCreatePreferences runs, and onViewCreated reassigns them
     * by key lookup.
     */
    var allSitesPreference: Preference? = null
    var autoRemovePreference: RenderableSwitchPreference? = null
    var clearDataPreference: Preference? = null
    var resetAllPreference: Preference? = null
    /**
     * The linked map keeps the order of SitePermission.entries. onViewCreated and refreshSummaries
     * find each permission's row here and skip any permission that has no row.
     */
    val permissionPreferences = linkedMapOf<SitePermission, Preference>()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // This is set before the rows are added, so rows that persist their values use this store.
        preferenceManager.preferenceDataStore = Defaults.DEFAULT_PREFS
        val context = requireContext()
        val screen = preferenceManager.createPreferenceScreen(context)

        val permissionsCategory = PreferenceCategory(context).apply {
            key = "site_settings_global_category"
            title = getString(R.string.site_settings_global_permissions)
        }
        screen.addPreference(permissionsCategory)

        SitePermission.entries.forEach { permission ->
            val preference = Preference(context).apply {
                // Permission rows get no click listener here; onViewCreated attaches it.
                key = permission.key
                IconHelper.setIconRes(this, permission.iconRes)
                title = getString(permission.titleRes)
                summary = getString(permission.summaryRes)
            }
            permissionsCategory.addPreference(preference)
            permissionPreferences[permission] = preference
        }

        val siteDataCategory = PreferenceCategory(context).apply {
            key = "site_settings_site_data_category"
            title = getString(R.string.site_settings_site_data)
        }
        screen.addPreference(siteDataCategory)

        val allSites = Preference(context).apply {
            key = "site_settings_all_sites"
            IconHelper.setIconRes(this, R.drawable.ic_storage)
            title = getString(R.string.site_settings_all_sites)
            summary = getString(R.string.site_settings_all_sites_sum)
        }
        siteDataCategory.addPreference(allSites)
        allSitesPreference = allSites

        val clearData = Preference(context).apply {
            key = "clear_browsing_data"
            IconHelper.setIconRes(this, R.drawable.ic_clear_history)
            title = getString(R.string.security_privacy_clear_browsing_data)
            summary = getString(R.string.security_privacy_clear_browsing_data_sum)
        }
        siteDataCategory.addPreference(clearData)
        clearDataPreference = clearData

        val maintenanceCategory = PreferenceCategory(context).apply {
            key = "site_settings_maintenance_category"
            title = getString(R.string.site_settings_maintenance)
        }
        screen.addPreference(maintenanceCategory)

        val resetAll = Preference(context).apply {
            key = "site_settings_reset_all"
            IconHelper.setIconRes(this, null)
            title = getString(R.string.site_settings_reset_all)
            summary = getString(R.string.site_settings_reset_all_sum)
        }
        maintenanceCategory.addPreference(resetAll)
        resetAllPreference = resetAll

        val autoRemove = RenderableSwitchPreference(context).apply {
            key = "site_settings_auto_remove_permissions"
            IconHelper.setIconRes(this, null)
            layoutResource = R.layout.preference_item_switch
            title = getString(R.string.site_settings_auto_remove_permissions)
            summary = getString(R.string.site_settings_auto_remove_permissions_sum)
            // The switch does not save its own state. Its value is read from
            // site_permissions_auto_remove_unused in onViewCreated and refreshSummaries, and
            // AutoRemovePermissionChangeListener handles changes.
            isPersistent = false
        }
        maintenanceCategory.addPreference(autoRemove)
        autoRemovePreference = autoRemove

        preferenceScreen = screen
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? SettingsActivity)?.showSearchResultOnPhone(getString(R.string.settings_site_settings))
        // These keys must match the ones set in onCreatePreferences. A mismatch leaves the field
        // null, and the row then gets no listener without any error.
        allSitesPreference = findPreference("site_settings_all_sites")
        clearDataPreference = findPreference("clear_browsing_data")
        autoRemovePreference = findPreference("site_settings_auto_remove_permissions")
        resetAllPreference = findPreference("site_settings_reset_all")

        FragmentSetup.init(this)
        // Each listener receives the fragment and its permission, so one listener class serves
        // every permission row.
        SitePermission.entries.forEach { permission ->
            permissionPreferences[permission]?.onPreferenceClickListener =
                SitePermissionClickListener(this, permission)
        }
        allSitesPreference?.onPreferenceClickListener = AllSitesClickListener(this)
        clearDataPreference?.onPreferenceClickListener = ClearDataClickListener(this)
        // A missing key reads as true, so the switch shows as on until a value is stored.
        autoRemovePreference?.isChecked =
            Defaults.DEFAULT_PREFS.getBoolean("site_permissions_auto_remove_unused", true)
        autoRemovePreference?.onPreferenceChangeListener = AutoRemovePermissionChangeListener(this)
        resetAllPreference?.onPreferenceClickListener = ResetAllSiteSettingsClickListener(this)

        refreshSummaries()
    }

    override fun onResume() {
        super.onResume()
        refreshSummaries()
    }

    fun refreshSummaries() {
        // Maps each origin to that site's permission settings. A site counts toward a permission
        // only when its value for that permission is non-null.
        val sites = SiteSettingsRegistry.sitesByOrigin()
        SitePermission.entries.forEach { permission ->
            val preference = permissionPreferences[permission] ?: return@forEach
            val info = SiteSettingsRegistry.permissionInfo(permission)
            // Number of sites that have their own setting for this permission.
            val customSiteCount = sites.values.count { siteSettings -> siteSettings[permission] != null }
            val baseSummary = TextJoiner.join(
                getString(info.titleRes),
                " - ",
                if (customSiteCount == DEFAULT_VALUE) {
                    getString(permission.summaryRes)
                } else {
                    resources.getQuantityString(
                        R.plurals.site_settings_site_count,
                        customSiteCount,
                        customSiteCount,
                    )
                },
            )
            preference.summary = baseSummary
            // When the SITE_PERMISSIONS flag is off, the rows stay visible but are disabled.
            preference.isEnabled = FlagReader.read(FeatureFlags.SITE_PERMISSIONS)
        }
        // Reads the stored value again, so a change made while the screen was away shows on
        // resume.
        autoRemovePreference?.let {
            it.isChecked = Defaults.DEFAULT_PREFS.getBoolean("site_permissions_auto_remove_unused", true)
        }
        // This placeholder stays until the coroutine below finishes.
        allSitesPreference?.summary = getString(R.string.site_settings_loading_sites)
        viewLifecycleOwner.lifecycleScope.launch {
            val entries = SiteSettingsRegistry.sitesOrderedByStorage()
            // An empty list falls back to the static summary. Otherwise the entry count fills the
            // format argument; five entries, for example, puts 5 into the string.
            allSitesPreference?.summary = if (entries.isEmpty()) {
                getString(R.string.site_settings_all_sites_sum)
            } else {
                getString(R.string.site_settings_site_count_with_storage, entries.size)
            }
        }
    }

    companion object {
        /**
         * Site count meaning that no site overrides a permission.
         */
        const val DEFAULT_VALUE = 0

        /**
         * Lets Java callers invoke this as a static method on the class.
         */
        @JvmStatic
        fun showSavedSnackbar(fragment: SiteSettingsFragment) {
            // Returns without showing anything when the fragment has no view, for example after
            // the view has been destroyed.
            val view = fragment.view ?: return
            val snackbar = Snackbar.make(view, R.string.site_settings_saved, Snackbar.LENGTH_SHORT)
            SnackbarStyler.style(snackbar)
            // The anchor is set only when the finder returns a view; otherwise the snackbar keeps
            // its default position.
            SnackbarAnchorFinder.findAnchorView(view)?.let { snackbar.setAnchorView(it) }
            snackbar.show()
        }
    }

}
