/*
 * Shows one site's stored data and, when the feature flag allows, its non-default permissions as a
 * preference screen that is rebuilt from scratch on each pass. The host comes from the "host"
 * argument through UrlNormalizer, and onCreatePreferences first draws a placeholder with no items
 * and loading set. Each SiteDataLoadTask receives this fragment and the host, and it runs on the
 * view lifecycle's coroutine scope, so it is cancelled when the view is destroyed. The clear-data
 * and reset rows pass the host to SiteActionClickListener with different byte codes, and
 * showSnackbar shows feedback anchored to a view when one is found.
 */
package com.torlelio.superapp.product.quicksearch.settings.browser

import android.os.Bundle
import android.view.View
import androidx.lifecycle.coroutineScope
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.quanoro.tvsearch.R
import com.google.android.material.snackbar.Snackbar
import com.torlelio.superapp.shared.settings.screen.BaseSettingsPreferenceFragment
import com.torlelio.superapp.shared.settings.screen.SettingsActivity
import kotlinx.coroutines.launch
import unnamed.FeatureFlags
import unnamed.FlagReader
import unnamed.PermissionSetting
import unnamed.PreferenceClickHandler
import unnamed.SiteActionClickListener
import unnamed.SiteDataItem
import unnamed.SiteDataLoadTask
import unnamed.SitePermissionStore
import unnamed.UrlNormalizer
import unnamed.applyIcon
import unnamed.countCookies
import unnamed.findSnackbarAnchor
import unnamed.formatFileSize
import unnamed.infoPreference

class SiteDataDetailFragment : BaseSettingsPreferenceFragment() {

    /**
     * Normalized host for this screen; buildScreen treats null as no valid site, and loadSiteData
     * does nothing while it is null.
     */
    var host: String? = null

    override fun onCreatePreferences(rootKey: String?, savedInstanceState: Bundle?) {
        // Runs before the view exists, so host is set before onViewCreated uses it as the title
        // and before any load starts.
        host = UrlNormalizer.normalize(arguments?.getString("host"))
        // First pass has no items and loading true, so the domains section shows only the loading
        // row and storage shows formatFileSize(0).
        buildScreen(emptyList(), loading = true)
    }

    override fun onResume() {
        super.onResume()
        // On first display both onViewCreated and onResume call this, so two loads are launched;
        // each later resume launches one more.
        loadSiteData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? SettingsActivity)?.showSearchResultOnPhone(
            host ?: getString(R.string.settings_site_settings)
        )

        loadSiteData()
    }

    /**
     * Must run only while the view exists, because viewLifecycleOwner throws otherwise; the
     * launched task is tied to the view lifecycle and is cancelled at onDestroyView.
     */
    fun loadSiteData() {
        host?.let { currentHost ->
            viewLifecycleOwner.lifecycle.coroutineScope.launch(
                block = SiteDataLoadTask(currentHost, this, null, 1.toByte())
            )
        }
    }

    /**
     * Builds a fresh PreferenceScreen and assigns it at the end, replacing whatever was shown, so
     * calling it again with new items redraws the whole page. When loading is true the items still
     * feed the storage total, but the domain list shows only the loading row.
     */
    fun buildScreen(items: List<SiteDataItem>, loading: Boolean) {
        val deleteIcon = R.drawable.ic_delete
        val context = requireContext()
        val currentHost = host
        val screen = preferenceManager.createPreferenceScreen(context)

        // With the site data flag off or no host, the screen holds a single "no valid site" row
        // and nothing else, not even the permission section.
        if (!FlagReader[FeatureFlags.SITE_DATA]) {
            screen.addPreference(infoPreference(this, getString(R.string.site_settings_no_valid_site), null))
            preferenceScreen = screen
            return
        }
        if (currentHost == null) {
            screen.addPreference(infoPreference(this, getString(R.string.site_settings_no_valid_site), null))
            preferenceScreen = screen
            return
        }

        val dataCategory = PreferenceCategory(context).apply {
            title = getString(R.string.site_settings_site_data)
        }
        screen.addPreference(dataCategory)

        val cookieCount = countCookies(currentHost)
        // Storage total is the sum of item sizes: items of 1024 and 2048 bytes give 3072 for
        // formatFileSize, and an empty list gives 0.
        var totalSize = 0L
        for (item in items) {
            totalSize += item.size
        }
        // cookieCount both picks the plural form and fills its placeholder, so a count of 1 and a
        // count of 3 select different strings.
        dataCategory.addPreference(
            infoPreference(
                this,
                getString(R.string.site_settings_cookie_information),
                resources.getQuantityString(R.plurals.site_settings_cookie_count, cookieCount, cookieCount)
            )
        )
        dataCategory.addPreference(
            infoPreference(this, getString(R.string.site_settings_storage), formatFileSize(totalSize))
        )
        // Clear-data row: SiteActionClickListener gets this fragment, the host and code 0; the
        // reset row below uses code 1 with the same host.
        dataCategory.addPreference(
            Preference(context).apply {
                key = "site_settings_clear_site_data"
                applyIcon(this, deleteIcon)
                title = getString(R.string.site_settings_clear_site_data)
                summary = getString(R.string.site_settings_clear_site_data_sum)
                onPreferenceClickListener = SiteActionClickListener(this@SiteDataDetailFragment, currentHost, 0.toByte())
            }
        )

        val domainsCategory = PreferenceCategory(context).apply {
            title = getString(R.string.site_settings_connected_domains)
        }
        screen.addPreference(domainsCategory)
        // Exactly one of three states is shown: the loading row, the empty row, or one row per
        // item keyed by its origin.
        if (loading) {
            domainsCategory.addPreference(infoPreference(this, getString(R.string.site_settings_loading_sites), null))
        } else if (items.isEmpty()) {
            domainsCategory.addPreference(
                infoPreference(this, getString(R.string.site_settings_no_connected_domains), null)
            )
        } else {
            for (item in items) {
                domainsCategory.addPreference(
                    Preference(context).apply {
                        key = "site_origin_${item.origin}"
                        applyIcon(this, R.drawable.ic_settings_browser)
                        title = item.displayName
                        summary = "${item.origin} - ${formatFileSize(item.size)}"
                        onPreferenceClickListener = PreferenceClickHandler(this@SiteDataDetailFragment, item, 25.toByte())
                    }
                )
            }
        }

        // The whole permissions section, including the reset row, is added only when the
        // SITE_PERMISSIONS flag is on.
        if (FlagReader[FeatureFlags.SITE_PERMISSIONS]) {
            val permissionsCategory = PreferenceCategory(context).apply {
                title = getString(R.string.site_settings_site_specific_permissions)
            }
            screen.addPreference(permissionsCategory)

            // Only permissions that differ from the default are listed for this site
            val changedPermissions = SitePermissionStore.getPermissions(currentHost)
                .filterValues { it != PermissionSetting.DEFAULT }
            if (changedPermissions.isEmpty()) {
                permissionsCategory.addPreference(
                    infoPreference(this, getString(R.string.site_settings_empty_sites), null)
                )
            } else {
                for ((type, setting) in changedPermissions) {
                    permissionsCategory.addPreference(
                        Preference(context).apply {
                            // The key combines host and type id, so each row is distinct per site
                            // and permission type.
                            key = "site_permission_${currentHost}_${type.id}"
                            applyIcon(this, type.settingsIcon)
                            title = getString(type.title)
                            summary = getString(setting.title)
                            onPreferenceClickListener = PreferenceClickHandler(this@SiteDataDetailFragment, type, 27.toByte())
                        }
                    )
                }
            }

            // The reset row sits directly on the screen after the permissions category, not inside
            // it.
            screen.addPreference(
                Preference(context).apply {
                    key = "site_settings_reset_this_site"
                    applyIcon(this, deleteIcon)
                    title = getString(R.string.site_settings_reset_this_site)
                    summary = getString(R.string.site_settings_reset_this_site_msg)
                    onPreferenceClickListener = SiteActionClickListener(this@SiteDataDetailFragment, currentHost, 1.toByte())
                }
            )
        }

        preferenceScreen = screen
    }

    fun showSnackbar(messageRes: Int) {
        // Does nothing when the view is gone, so callbacks that finish after onDestroyView cannot
        // touch a missing view. The anchor is optional; without one the snackbar appears at its
        // default position.
        val root = view
        if (root != null) {
            val snackbar = Snackbar.make(root, messageRes, Snackbar.LENGTH_SHORT)
            val anchor = findSnackbarAnchor(root)
            if (anchor != null) {
                snackbar.setAnchorView(anchor)
            }
            snackbar.show()
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
