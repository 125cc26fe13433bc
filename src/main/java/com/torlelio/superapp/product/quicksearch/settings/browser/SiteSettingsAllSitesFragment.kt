/*
 * Shows every site that holds browsing data as a settings list, and rebuilds the whole preference
 * screen each time instead of updating rows. The first build in onCreatePreferences shows only a
 * loading row. loadSiteData then fetches the entries inside a coroutine bound to the view
 * lifecycle and calls buildScreen again with them. Both steps check the SITE_SETTINGS_DATA flag,
 * so with the flag off the screen holds a single no-data row and nothing is fetched. Each site row
 * sums up its storage, cookies, permissions and list membership, and hands the click to a listener
 * that holds that entry.
 */
package com.torlelio.superapp.product.quicksearch.settings.browser

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.screen.BaseSettingsPreferenceFragment
import com.torlelio.superapp.shared.settings.screen.SettingsActivity
import kotlinx.coroutines.launch
import unnamed.ClearDataClickListener
import unnamed.FeatureFlags
import unnamed.FlagReader
import unnamed.Formatter
import unnamed.IconHelper
import unnamed.SiteDataUsage
import unnamed.SiteSettingsRegistry

class SiteSettingsAllSitesFragment : BaseSettingsPreferenceFragment() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // No entries are loaded yet, so the first screen shows only the loading placeholder under
        // the category.
        buildScreen(emptyList(), isLoading = true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? SettingsActivity)?.showSearchResultOnPhone(getString(R.string.site_settings_all_sites))
        loadSiteData()
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the screen comes back, so data changed on another screen shows up
        // here.
        loadSiteData()
    }

    fun loadSiteData() {
        if (!FlagReader.read(FeatureFlags.SITE_SETTINGS_DATA)) {
            buildScreen(emptyList(), isLoading = false)
            return
        }

        // The coroutine is bound to the view lifecycle and is cancelled when the view is
        // destroyed, which stops a late result from rebuilding a screen that is gone.
        viewLifecycleOwner.lifecycleScope.launch {
            val entries = SiteSettingsRegistry.sitesOrderedByStorage()
            buildScreen(entries, isLoading = false)
        }
    }

    fun buildScreen(entries: List<SiteDataUsage>, isLoading: Boolean) {
        val context = requireContext()
        // A fresh screen is created on each call and assigned to preferenceScreen at the end, so
        // every row from the previous build is replaced.
        val screen = preferenceManager.createPreferenceScreen(context)
        // This check is repeated here because the first call from onCreatePreferences reaches this
        // method without passing through loadSiteData.
        if (!FlagReader.read(FeatureFlags.SITE_SETTINGS_DATA)) {
            screen.addPreference(createInfoPreference(getString(R.string.site_settings_no_site_data)))
            preferenceScreen = screen
            return
        }

        // The clear-data row depends only on its own flag and is added whether or not any sites
        // load.
        if (FlagReader.read(FeatureFlags.CLEAR_BROWSING_DATA)) {
            screen.addPreference(
                Preference(context).apply {
                    key = "clear_browsing_data"
                    IconHelper.setIconRes(this, R.drawable.ic_clear_history)
                    title = getString(R.string.security_privacy_clear_browsing_data)
                    summary = getString(R.string.security_privacy_clear_browsing_data_sum)
                    onPreferenceClickListener = ClearDataClickListener(this@SiteSettingsAllSitesFragment)
                },
            )
        }

        val category = PreferenceCategory(context).apply {
            title = getString(R.string.site_settings_all_sites)
        }
        screen.addPreference(category)

        // Loading takes precedence over the list, so the placeholder shows even when entries are
        // passed; an empty list after loading shows the no-data row instead.
        if (isLoading) {
            category.addPreference(createInfoPreference(getString(R.string.site_settings_loading_sites)))
        } else if (entries.isEmpty()) {
            category.addPreference(createInfoPreference(getString(R.string.site_settings_no_site_data)))
        } else {
            entries.forEach { entry ->
                category.addPreference(
                    Preference(context).apply {
                        // The row key comes from the host, so host example.org gives the key
                        // site_data_example.org.
                        key = "site_data_${entry.host}"
                        IconHelper.setIconRes(this, R.drawable.ic_storage)
                        title = entry.host
                        // Only nonzero counts and true flags add a part. For example, 2048 bytes,
                        // 3 cookies, 0 permissions and whitelisted gives the formatted size, the
                        // cookie text and the whitelist label joined by " - ". A site with none of
                        // these gets an empty summary.
                        val summaryParts = mutableListOf<String>()
                        if (entry.storageBytes > 0) {
                            summaryParts += Formatter.formatShortFileSize(entry.storageBytes)
                        }
                        if (entry.cookieCount > 0) {
                            // The count is passed twice: once to pick the plural form and once as
                            // the format argument.
                            summaryParts += resources.getQuantityString(
                                R.plurals.site_settings_cookie_count,
                                entry.cookieCount,
                                entry.cookieCount,
                            )
                        }
                        if (entry.permissionCount > 0) {
                            summaryParts += resources.getQuantityString(
                                R.plurals.site_settings_permission_count,
                                entry.permissionCount,
                                entry.permissionCount,
                            )
                        }
                        if (entry.isWhitelisted) {
                            summaryParts += getString(R.string.security_privacy_whitelist)
                        }
                        if (entry.isCustomBlocklisted) {
                            summaryParts += getString(R.string.security_privacy_custom_blocklist)
                        }
                        summary = summaryParts.joinToString(separator = " - ")
                        // Each row gets its own listener that holds the entry the row was built
                        // from.
                        onPreferenceClickListener = SiteDataClickListener(this@SiteSettingsAllSitesFragment, entry)
                    },
                )
            }
        }
        preferenceScreen = screen
    }

    // Non-clickable row that only shows a status message.
    fun createInfoPreference(message: String): Preference {
        return Preference(requireContext()).apply {
            IconHelper.setIconRes(this, null)
            title = message
            isSelectable = false
        }
    }

}
