/*
 * Builds the main site-settings screen in code: a global category with one row per SitePermission,
 * a site-data category, and a maintenance category holding a reset row and an auto-remove switch.
 * onCreatePreferences creates the rows and stores them in the fields. onViewCreated finds them
 * again by key, attaches listeners and refreshes, and onResume refreshes again. refreshPreferences
 * recomputes each permission's summary from the repository, then counts sites with data in a
 * coroutine to fill the all-sites row.
 */
package com.torlelio.superapp.product.quicksearch.v2.settings.browser

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.v2.preferences.RenderableSwitchPreference
import com.torlelio.superapp.shared.settings.v2.screen.BaseSettingsPreferenceFragment
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity
import kotlinx.coroutines.launch
import unnamed.AppShell
import unnamed.Defaults
import unnamed.FeatureFlags
import unnamed.FlagReader
import unnamed.FragmentPreferenceListener
import unnamed.PreferenceBinder
import unnamed.PreferenceIcons
import unnamed.SitePermission
import unnamed.SiteSettingsRepository
import unnamed.SiteClickListener
import unnamed.SnackbarStyler
import unnamed.ViewFinder
import com.google.android.material.snackbar.Snackbar as k38

internal class SiteSettingsFragment : BaseSettingsPreferenceFragment() {

    /**
     * Filled in onCreatePreferences, which runs during onCreate, with one entry per
     * SitePermission. It is therefore ready before bindPreferenceActions and refreshPreferences
     * read it.
     */
    val sitePreferences = mutableMapOf<SitePermission, Preference>()
    /**
     * These four fields are set in onCreatePreferences and looked up again by key in
     * onViewCreated; each is null if its key is not on the screen.
     */
    var allSitesPreference: Preference? = null
    var clearDataPreference: Preference? = null
    var autoRemovePreference: RenderableSwitchPreference? = null
    var resetAllPreference: Preference? = null

    companion object {
        const val defaultRequestCode = 0

        @JvmStatic
        fun showSavedSnackbar(fragment: SiteSettingsFragment) {
            // Shows nothing when the fragment has no view, whether it has not been created yet or
            // has already been destroyed.
            fragment.view?.let { anchor ->
                k38.make(anchor, R.string.site_settings_saved, -1).apply {
                    SnackbarStyler.style(this)
                    // Anchors the snackbar to the view found from the fragment's view, when one
                    // exists.
                    ViewFinder.findAnchor(anchor)?.let { coordinator -> setAnchorView(coordinator) }
                    AppShell.styleSnackbar(this)
                    show()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? SettingsActivity)?.openSettingsDetail(getString(R.string.settings_site_settings))
        // These keys must match the ones assigned in onCreatePreferences, or the lookups return
        // null and the rows get no listeners.
        allSitesPreference = findPreference<Preference>("site_settings_all_sites")
        clearDataPreference = findPreference<Preference>("clear_browsing_data")
        autoRemovePreference = findPreference<RenderableSwitchPreference>("site_settings_auto_remove_permissions")
        resetAllPreference = findPreference<Preference>("site_settings_reset_all")

        PreferenceBinder.bind(this)
        bindPreferenceActions()
        // Because onResume also refreshes, the first display refreshes twice.
        refreshPreferences()
    }

    override fun onResume() {
        super.onResume()
        refreshPreferences()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Set before any rows are created, so persistent rows read and write through
        // Defaults.DEFAULT_PREFS.
        preferenceManager.preferenceDataStore = Defaults.DEFAULT_PREFS
        val context = requireContext()
        val screen = preferenceManager.createPreferenceScreen(context)

        val globalCategory = PreferenceCategory(context).apply {
            key = "site_settings_global_category"
            title = getString(R.string.site_settings_global_permissions)
        }
        screen.addPreference(globalCategory)

        // One row per enum entry, in declaration order. The summary set here is only a
        // placeholder; refreshPreferences overwrites it.
        SitePermission.entries.forEach { permission ->
            val preference = Preference(context).apply {
                key = permission.preferenceKey
                PreferenceIcons.setIcon(this, permission.iconRes)
                title = getString(permission.titleRes)
                summary = getString(permission.descriptionRes)
            }
            globalCategory.addPreference(preference)
            sitePreferences[permission] = preference
        }

        val siteDataCategory = PreferenceCategory(context).apply {
            key = "site_settings_site_data_category"
            title = getString(R.string.site_settings_site_data)
        }
        screen.addPreference(siteDataCategory)

        val allSites = Preference(context).apply {
            key = "site_settings_all_sites"
            PreferenceIcons.setIcon(this, R.drawable.v2_ic_storage)
            title = getString(R.string.site_settings_all_sites)
            summary = getString(R.string.site_settings_all_sites_sum)
        }
        siteDataCategory.addPreference(allSites)
        allSitesPreference = allSites

        val clearData = Preference(context).apply {
            key = "clear_browsing_data"
            PreferenceIcons.setIcon(this, R.drawable.v2_ic_clear_history)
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
            PreferenceIcons.setIcon(this, null)
            title = getString(R.string.site_settings_reset_all)
            summary = getString(R.string.site_settings_reset_all_sum)
        }
        maintenanceCategory.addPreference(resetAll)
        resetAllPreference = resetAll

        val autoRemove = RenderableSwitchPreference(context).apply {
            key = "site_settings_auto_remove_permissions"
            PreferenceIcons.setIcon(this, null)
            layoutResource = R.layout.v2_preference_item_switch
            title = getString(R.string.site_settings_auto_remove_permissions)
            summary = getString(R.string.site_settings_auto_remove_permissions_sum)
            // Not persistent: its checked state is read by hand from
            // "site_permissions_auto_remove_unused", defaulting to true, in bindPreferenceActions
            // and refreshPreferences.
            isPersistent = false
        }
        maintenanceCategory.addPreference(autoRemove)
        autoRemovePreference = autoRemove

        preferenceScreen = screen
    }

    private fun bindPreferenceActions() {
        SitePermission.entries.forEach { permission ->
            sitePreferences[permission]?.onPreferenceClickListener = SiteClickListener(this, permission, 4)
        }
        // The integer tells FragmentPreferenceListener which row it serves: 0 for all sites, 1 for
        // clear data, 2 for the auto-remove change, and 3 for reset.
        allSitesPreference?.onPreferenceClickListener = FragmentPreferenceListener(this, 0)
        clearDataPreference?.onPreferenceClickListener = FragmentPreferenceListener(this, 1)
        autoRemovePreference?.isChecked = Defaults.DEFAULT_PREFS.getBoolean(
            "site_permissions_auto_remove_unused",
            true
        )
        // The switch gets a change listener rather than a click listener, so it reacts to the new
        // checked value.
        autoRemovePreference?.onPreferenceChangeListener = FragmentPreferenceListener(this, 2)
        resetAllPreference?.onPreferenceClickListener = FragmentPreferenceListener(this, 3)
    }

    fun refreshPreferences() {
        // Fetched once per refresh; each value in the map is indexed by SitePermission.
        val permissions = SiteSettingsRepository.getSitePermissions()
        SitePermission.entries.forEach { permission ->
            val preference = sitePreferences[permission] ?: return@forEach
            val option = SiteSettingsRepository.getDefaultOption(permission)
            // Number of sites with their own setting for this permission
            val siteCount = permissions.values.count { sitePermissions ->
                sitePermissions[permission] != null
            }
            val baseSummary = getString(option.titleRes)
            // For example, with 0 sites the summary is "<option title> - <permission
            // description>", and with 2 sites it is "<option title> - <2-site plural text>".
            preference.summary = if (siteCount == 0) {
                "$baseSummary - ${getString(permission.descriptionRes)}"
            } else {
                val siteCountText = resources.getQuantityString(
                    R.plurals.site_settings_site_count,
                    siteCount,
                    siteCount
                )
                "$baseSummary - $siteCountText"
            }
            // Visibility follows the flag on every refresh, so a change to the flag shows up on
            // the next resume.
            preference.isVisible = FlagReader.read(FeatureFlags.SITE_PERMISSIONS) as Boolean
        }

        // Re-reads the stored value so the switch matches it every time the screen refreshes.
        autoRemovePreference?.isChecked = Defaults.DEFAULT_PREFS.getBoolean(
            "site_permissions_auto_remove_unused",
            true
        )
        // Shows the loading text until the coroutine below replaces it.
        allSitesPreference?.summary = getString(R.string.site_settings_loading_sites)
        viewLifecycleOwner.lifecycleScope.launch {
            allSites()
        }
    }

    private suspend fun SiteSettingsFragment.allSites() {
        val sitesWithData = SiteDataRepository.getSitesWithData()
        // Only attachment is checked here; getString and resources would throw once the fragment
        // is detached.
        if (!isAdded) return

        val range = sitesWithData.size

        // For example, 0 sites gives the no-data text, while 3 sites give the all-sites title, " -
        // ", and the 3-site plural text.
        allSitesPreference?.summary = if (sitesWithData.isEmpty()) {
            getString(R.string.site_settings_no_site_data)
        } else {
            val s = resources.getQuantityString(R.plurals.site_settings_site_count, range, range)
            "${getString(R.string.site_settings_all_sites)} - $s"
        }
    }
}
