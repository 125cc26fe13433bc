/*
 * Shows every site that holds stored data as a settings screen, and rebuilds the whole preference
 * screen on each update. onCreatePreferences first draws a loading state. onViewCreated and
 * onResume then call loadSites, which either draws the flag-off state at once or fetches the sites
 * in a coroutine tied to the view lifecycle. populateScreen builds a fresh screen from the feature
 * flags and the list, then assigns it to preferenceScreen, so each call discards all previous
 * rows.
 */
package com.torlelio.superapp.product.quicksearch.v2.settings.browser

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.v2.screen.BaseSettingsPreferenceFragment
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity
import kotlinx.coroutines.launch
import unnamed.ClearDataListener
import unnamed.FeatureFlags
import unnamed.FlagReader
import unnamed.PreferenceHelper
import unnamed.PreferenceIcons
import unnamed.SiteClickListener
import unnamed.SiteData

internal class SiteSettingsAllSitesFragment : BaseSettingsPreferenceFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? SettingsActivity)?.openSettingsDetail(getString(R.string.site_settings_all_sites))
        loadSites()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume so the list matches the stored data again. Together with
        // onViewCreated, the first display loads twice, and each load simply replaces the screen.
        loadSites()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Gives the screen content before any fetch has finished; when the site-settings flag is
        // on, this shows the loading row.
        populateScreen(emptyList(), loading = true)

    }

    fun loadSites() {
        // The flag value is cast to Boolean. When it is off, no fetch starts and populateScreen
        // checks the same flag to show only the no-data row.
        if (!(FlagReader.read(FeatureFlags.SITE_SETTINGS) as Boolean)) {
            populateScreen(emptyList(), loading = false)
            return
        }

        // The view lifecycle scope cancels this coroutine when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            sites()
        }
    }

    private suspend fun SiteSettingsAllSitesFragment.sites() {
        val sites =
            SiteDataRepository.getSitesWithData()

        // The fetch suspends, so the fragment may have been detached or lost its view by the time
        // it returns; populateScreen calls requireContext, which would throw, so this returns
        // early instead.
        if (!isAdded || view == null) return

        populateScreen(sites = sites, loading = false)
    }

    fun populateScreen(sites: List<SiteData>, loading: Boolean) {
        val context = requireContext()
        val screen = preferenceManager.createPreferenceScreen(context)

        // With the flag off, the screen holds a single non-selectable row, with no clear-data
        // entry and no category.
        if (!(FlagReader.read(FeatureFlags.SITE_SETTINGS) as Boolean)) {
            screen.addPreference(
                createSitePreference(getString(R.string.site_settings_no_site_data))
            )
            preferenceScreen = screen
            return
        }

        // The clear-data entry is optional and sits above the sites category.
        if (FlagReader.read(FeatureFlags.CLEARING_BROWSING_DATA) as Boolean) {
            val clearBrowsingDataPref = Preference(context).apply {
                key = "clear_browsing_data"
                PreferenceIcons.setIcon(this, R.drawable.v2_ic_clear_history)

                title = getString(R.string.security_privacy_clear_browsing_data)
                summary = getString(R.string.security_privacy_clear_browsing_data_sum)
                onPreferenceClickListener = ClearDataListener(this@SiteSettingsAllSitesFragment, 5)
            }

            screen.addPreference(clearBrowsingDataPref)
        }

        val sitesCategory = PreferenceCategory(context).apply {
            title = getString(R.string.site_settings_all_sites)
        }

        screen.addPreference(sitesCategory)

        // The loading case is checked first, so the empty list passed while loading shows the
        // loading row, not the no-data row.
        when {
            loading -> {
                sitesCategory.addPreference(
                    createSitePreference(getString(R.string.site_settings_loading_sites))
                )
            }
            sites.isEmpty() -> {
                sitesCategory.addPreference(
                    createSitePreference(getString(R.string.site_settings_no_site_data))
                )
            }
            else -> {
                sites.forEach { site ->
                    val sitePref = Preference(context).apply {
                        key = "site_data_${site.domain}"
                        PreferenceIcons.setIcon(this, R.drawable.v2_ic_storage)

                        // The title is the bare domain. The summary below joins only the parts
                        // that are present with " - ". For example, 0 cache bytes, 3 cookies, 0
                        // permissions and a whitelist give the 3-cookie plural text followed by
                        // the whitelist label. A site with none of these gets an empty summary.
                        title = site.domain
                        // Only the parts that apply to this site are shown
                        summary = listOfNotNull(
                            PreferenceHelper.formatSize(site.htmlCacheBytes).takeIf { site.htmlCacheBytes > 0 },
                            resources.getQuantityString(
                                R.plurals.site_settings_cookie_count,
                                site.cookieCount,
                                site.cookieCount
                            ).takeIf { site.cookieCount > 0 },
                            resources.getQuantityString(
                                R.plurals.site_settings_permission_count,
                                site.permissionCount,
                                site.permissionCount
                            ).takeIf { site.permissionCount > 0 },
                            getString(R.string.security_privacy_whitelist).takeIf {
                                site.hasWhitelist
                            },
                            getString(R.string.security_privacy_custom_blocklist).takeIf {
                                site.hasCustomBlocklist
                            }
                        ).joinToString(separator = " - ")

                        // The listener receives this exact site object along with the integer,
                        // which is passed through as is.
                        onPreferenceClickListener = SiteClickListener(this@SiteSettingsAllSitesFragment, site, 2)
                    }

                    sitesCategory.addPreference(sitePref)
                }
            }
        }

        // Assigning the new screen replaces the previous one wholesale.
        preferenceScreen = screen
    }

    fun createSitePreference(title: String): Preference {
        // Placeholder rows have no icon and cannot be selected, so they only display their text.
        return Preference(requireContext()).apply {
            PreferenceIcons.setIcon(this, null)
            this.title = title
            isSelectable = false
        }
    }

    companion object {
        const val loaderId = 0
    }
}
