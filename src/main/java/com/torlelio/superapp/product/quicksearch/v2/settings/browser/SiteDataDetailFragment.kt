/*
 * Builds the settings detail screen for one site host. It shows the cookie count, the storage size
 * and a clear-data action, then the connected origins, and, when a flag is on, the host's
 * non-default permissions plus a reset action. The host is read from the "host" argument and
 * sanitized once, and the screen is first drawn in a loading state with no origins. After that,
 * loadSiteData fetches origins in a view-lifecycle coroutine and redraws the screen, and each
 * populateScreen call replaces the whole screen. Click listeners receive this fragment and can
 * report back through showSnackbar.
 */
package com.torlelio.superapp.product.quicksearch.v2.settings.browser

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.lifecycle.coroutineScope
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.v2.screen.BaseSettingsPreferenceFragment
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity
import kotlinx.coroutines.launch
import unnamed.AppShell
import unnamed.ClearSiteDataListener
import unnamed.FeatureFlags
import unnamed.FlagReader
import unnamed.HostSanitizer
import unnamed.PermissionClickListener
import unnamed.PermissionValue
import unnamed.PreferenceHelper
import unnamed.PreferenceIcons
import unnamed.ResetSiteListener
import unnamed.SiteDataEntry
import unnamed.SiteDataLoader
import unnamed.SiteEntryClickListener
import unnamed.SitePermissions
import unnamed.ViewAccessibility
import unnamed.ViewFinder
import com.google.android.material.snackbar.Snackbar as k38

class SiteDataDetailFragment : BaseSettingsPreferenceFragment() {
    /**
     * Null when the argument is missing or the sanitizer yields null; every build then shows only
     * the "no valid site" row, and loadSiteData does nothing.
     */
    @JvmField
    var siteHost: String? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val args = arguments
        siteHost = HostSanitizer.sanitize(args?.getString("host"))
        // Draws at once with loading set, so the connected-domains section shows the loading row
        // until origins arrive.
        populateScreen(emptyList(), loading = true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? SettingsActivity)?.openSettingsDetail(siteHost ?: getString(R.string.settings_site_settings))
        // Loading starts here and not in onCreatePreferences because loadSiteData uses
        // viewLifecycleOwner, which throws before a view exists.
        loadSiteData()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume so data changed while paused shows up. On first display this
        // repeats the load already started in onViewCreated, so the screen is rebuilt twice.
        loadSiteData()
    }

    fun loadSiteData() {
        val host = siteHost ?: return
        // The coroutine is bound to the view's lifecycle and is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycle.coroutineScope.launch {
            val origins = SiteDataLoader.loadOriginsForDomain(host)
            populateScreen(origins, loading = false)
        }
    }

    /**
     * Each call creates a fresh PreferenceScreen and assigns it to preferenceScreen, replacing the
     * old one. Sections are added in this order: site data, connected domains, then permissions
     * and reset.
     */
    fun populateScreen(origins: List<SiteDataEntry>, loading: Boolean) {
        val ctx = requireContext()
        val host = siteHost
        val screen = preferenceManager.createPreferenceScreen(ctx)

        // With the privacy-settings flag off, the result is the same single fallback row as a
        // missing host.
        if (!FlagReader.get(FeatureFlags.BROWSER_SECURITY_PRIVACY_SETTINGS)) {
            screen.addPreference(
                PreferenceHelper.create(this, getString(R.string.site_settings_no_valid_site), null)
            )
            preferenceScreen = screen
            return
        }

        if (host == null) {
            screen.addPreference(
                PreferenceHelper.create(this, getString(R.string.site_settings_no_valid_site), null)
            )
            preferenceScreen = screen
            return
        }

        // Site data section
        val siteDataCat = PreferenceCategory(ctx).apply {
            title = getString(R.string.site_settings_site_data)
        }
        screen.addPreference(siteDataCat)

        // Read synchronously for the host on each build, unlike origins. It is passed as both the
        // plural quantity and the format argument, so a count of 1 picks the singular form.
        val cookieCount = ViewAccessibility.countCookies(host)
        // Storage is the sum of origin sizes, so the loading pass, which has an empty list, shows
        // a zero size.
        val siteSize = origins.sumOf { it.size }

        siteDataCat.addPreference(
            PreferenceHelper.create(this, 
                getString(R.string.site_settings_cookie_information),
                resources.getQuantityString(R.plurals.site_settings_cookie_count, cookieCount, cookieCount)
            )
        )
        siteDataCat.addPreference(
            PreferenceHelper.create(this, 
                getString(R.string.site_settings_storage),
                PreferenceHelper.formatSize(siteSize)
            )
        )
        siteDataCat.addPreference(Preference(ctx).apply {
            key = "site_settings_clear_site_data"
            PreferenceIcons.set(this, R.drawable.v2_ic_delete)
            title = getString(R.string.site_settings_clear_site_data)
            summary = getString(R.string.site_settings_clear_site_data_sum)
            onPreferenceClickListener = ClearSiteDataListener(this@SiteDataDetailFragment, host)
        })

        // Connected domains section
        val sitesCat = PreferenceCategory(ctx).apply {
            title = getString(R.string.site_settings_connected_domains)
        }
        screen.addPreference(sitesCat)

        // Loading is checked first, so the initial pass shows the loading row even though origins
        // is empty.
        when {
            loading -> sitesCat.addPreference(
                PreferenceHelper.create(this, getString(R.string.site_settings_loading_sites), null)
            )
            origins.isEmpty() -> sitesCat.addPreference(
                PreferenceHelper.create(this, getString(R.string.site_settings_no_connected_domains), null)
            )
            else -> origins.forEach { entry ->
                sitesCat.addPreference(Preference(ctx).apply {
                    // The origin makes each row key distinct; two entries with the same origin
                    // would share a key.
                    key = "site_origin_${entry.origin}"
                    PreferenceIcons.set(this, R.drawable.v2_ic_settings_browser)
                    title = entry.displayName
                    summary = "${entry.origin} - ${PreferenceHelper.formatSize(entry.size)}"
                    onPreferenceClickListener = SiteEntryClickListener(this@SiteDataDetailFragment, entry)
                })
            }
        }

        // Site permissions section
        if (FlagReader.get(FeatureFlags.SITE_SETTINGS_MVP)) {
            val permsCat = PreferenceCategory(ctx).apply {
                title = getString(R.string.site_settings_site_specific_permissions)
            }
            screen.addPreference(permsCat)

            val permissions = SitePermissions.permissionsFor(host)
            // Permissions still at DEFAULT are hidden; only overridden values are listed.
            val nonDefault = permissions.filter { it.value != PermissionValue.DEFAULT }

            if (nonDefault.isEmpty()) {
                permsCat.addPreference(
                    PreferenceHelper.create(this, getString(R.string.site_settings_empty_sites), null)
                )
            } else {
                nonDefault.forEach { (perm, value) ->
                    permsCat.addPreference(Preference(ctx).apply {
                        key = "site_permission_${host}_${perm.prefKey}"
                        PreferenceIcons.set(this, perm.iconRes)
                        title = getString(perm.titleRes)
                        summary = getString(value.titleRes)
                        onPreferenceClickListener = PermissionClickListener(this@SiteDataDetailFragment, perm)
                    })
                }
            }

            // Reset site
            screen.addPreference(Preference(ctx).apply {
                // The reset row is added straight to the screen, not inside permsCat, and exists
                // only when the MVP flag is on.
                key = "site_settings_reset_this_site"
                PreferenceIcons.set(this, R.drawable.v2_ic_delete)
                title = getString(R.string.site_settings_reset_this_site)
                summary = getString(R.string.site_settings_reset_this_site_msg)
                onPreferenceClickListener = ResetSiteListener(this@SiteDataDetailFragment, host)
            })
        }

        preferenceScreen = screen
    }

    fun showSnackbar(@StringRes resId: Int) {
        // Skips showing when the view is already gone, for example when a listener fires after
        // teardown.
        val v = view ?: return
        // A duration of -1 is Snackbar's short-length constant.
        val message = k38.make(v, resId, -1)
        // Anchored to the parent found from the view when there is one; otherwise the snackbar is
        // shown unanchored.
        ViewFinder.findSuitableParent(v)?.let { message.setAnchorView(it) }
        AppShell.styleSnackbar(message)
        message.show()
    }
}
