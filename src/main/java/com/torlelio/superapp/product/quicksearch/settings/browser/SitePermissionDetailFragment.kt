/*
 * Shows the default behaviour of one site permission type as a preference screen built in code,
 * plus the per-host exceptions stored for it when flagged. The type comes from the
 * "permission_type" argument, matched against PermissionType entries by id, and populateScreen
 * rebuilds the whole screen from SitePermissionStore each time it runs. Each default option, the
 * add row and each exception host become rows whose click listeners receive this fragment.
 * resultLauncher is registered once at construction, with PermissionResultCallback bound to this
 * fragment.
 */
package com.torlelio.superapp.product.quicksearch.settings.browser

import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceScreen
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.screen.BaseSettingsPreferenceFragment
import com.torlelio.superapp.shared.settings.screen.SettingsActivity
import unnamed.FeatureFlags
import unnamed.FlagReader
import unnamed.HostExceptionClickListener
import unnamed.PermissionResultCallback
import unnamed.PermissionSelectListener
import unnamed.PermissionSetting
import unnamed.PermissionType
import unnamed.PreferenceClickHandler
import unnamed.ResultContract
import unnamed.SitePermissionStore
import unnamed.applyIcon
import unnamed.attachSettingsFragment
import unnamed.infoPreference

class SitePermissionDetailFragment : BaseSettingsPreferenceFragment() {

    /**
     * Null when the argument is missing or matches no entry's id; populateScreen then shows only
     * the "no valid site" row.
     */
    var permission: PermissionType? = null
    /**
     * Registered as a field initializer, so registration happens during construction and before
     * the fragment is created, as the Activity Result API requires.
     */
    val resultLauncher = registerForActivityResult(ResultContract(2.toByte()), PermissionResultCallback(this, 4.toByte()))

    override fun onCreatePreferences(rootKey: String?, savedInstanceState: Bundle?) {
        permission = arguments?.getString("permission_type")?.let { type ->
            PermissionType.entries.find { it.id == type }
        }
        // Called only after permission is resolved, since every section depends on it; refreshing
        // later means calling populateScreen again.
        populateScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val screenTitle = permission?.title?.let { getString(it) } ?: getString(R.string.settings_site_settings)
        (activity as? SettingsActivity)?.showSearchResultOnPhone(screenTitle)
        attachSettingsFragment(this)
    }

    /**
     * Adds one titled category listing the hosts whose stored setting for permissionType equals
     * setting. permissions maps each host to that host's per-type settings.
     */
    fun addExceptionCategory(
        screen: PreferenceScreen,
        title: String,
        setting: PermissionSetting,
        permissions: LinkedHashMap<String, Map<PermissionType, PermissionSetting>>,
        permissionType: PermissionType
    ) {
        // Hosts with no entry for this type yield null and so match no setting. Sorting uses
        // natural String order: entries b.com ALLOW, a.com ALLOW and c.com BLOCK give a.com then
        // b.com under ALLOW, and c.com alone under BLOCK.
        val hosts = permissions
            .filterValues { it[permissionType] == setting }
            .keys
            .sorted()

        val category = PreferenceCategory(requireContext()).apply {
            this.title = title
        }
        screen.addPreference(category)
        // The category is still added when empty, holding a single no-exceptions row, so every
        // requested section stays visible.
        if (hosts.isEmpty()) {
            category.addPreference(infoPreference(this, getString(R.string.site_settings_no_exceptions), null))
            return
        }
        hosts.forEach { host ->
            category.addPreference(
                Preference(requireContext()).apply {
                    // The key includes type, setting and host, so the same host can appear under
                    // different settings or types without a clash.
                    key = "site_permission_${permissionType.id}_${setting.id}_$host"
                    applyIcon(this, permissionType.settingsIcon)
                    this.title = host
                    summary = getString(setting.title)
                    onPreferenceClickListener = HostExceptionClickListener(this@SitePermissionDetailFragment, host, 1.toByte())
                }
            )
        }
    }

    fun populateScreen() {
        val context = requireContext()
        val currentPermission = permission
        val screen = preferenceManager.createPreferenceScreen(context)

        if (currentPermission == null) {
            screen.addPreference(infoPreference(this, getString(R.string.site_settings_no_valid_site), null))
            preferenceScreen = screen
            return
        }

        val supportsAsk = currentPermission.supportsAsk
        // With the permissions flag off the screen is set empty with no explanatory row, unlike
        // the null-permission case.
        if (!FlagReader[FeatureFlags.SITE_PERMISSIONS]) {
            preferenceScreen = screen
            return
        }
        val exceptionsEnabled = FlagReader[FeatureFlags.SITE_EXCEPTIONS]

        val defaultCategory = PreferenceCategory(context).apply {
            title = getString(R.string.site_settings_default_behavior)
        }
        screen.addPreference(defaultCategory)

        val currentSetting = SitePermissionStore.getDefaultSetting(currentPermission)
        // Types without ask support offer two options instead of three; the same rule decides
        // below whether an ask exception section appears.
        val options = if (supportsAsk) {
            listOf(PermissionSetting.ASK, PermissionSetting.ALLOW, PermissionSetting.BLOCK)
        } else {
            listOf(PermissionSetting.ALLOW, PermissionSetting.BLOCK)
        }

        options.forEach { setting ->
            defaultCategory.addPreference(
                Preference(context).apply {
                    key = "site_permission_${currentPermission.id}_${setting.id}"
                    applyIcon(this, null)
                    title = getString(setting.title)
                    // Only the option equal to the stored default gets the selected summary; the
                    // others have none.
                    summary = if (setting == currentSetting) {
                        getString(R.string.site_settings_selected)
                    } else {
                        null
                    }
                    onPreferenceClickListener = PermissionSelectListener(currentPermission, setting, this@SitePermissionDetailFragment, 9.toByte())
                }
            )
        }

        if (exceptionsEnabled) {
            val exceptionsCategory = PreferenceCategory(context).apply {
                title = getString(R.string.site_settings_site_specific_permissions)
            }
            screen.addPreference(exceptionsCategory)

            exceptionsCategory.addPreference(
                Preference(context).apply {
                    key = "site_settings_add_exception"
                    applyIcon(this, R.drawable.ic_add)
                    title = getString(R.string.site_settings_add_exception)
                    summary = getString(R.string.security_privacy_domain_hint)
                    onPreferenceClickListener = PreferenceClickHandler(this@SitePermissionDetailFragment, currentPermission, 29.toByte())
                }
            )

            // Loaded once and handed to every exception category, so all of them filter the same
            // map.
            val permissions = SitePermissionStore.getAll()

            // Sections appear in this order: allowed, then ask when supported, then blocked.
            addExceptionCategory(screen, getString(R.string.site_settings_allowed_sites), PermissionSetting.ALLOW, permissions, currentPermission)
            if (supportsAsk) {
                addExceptionCategory(screen, getString(R.string.site_settings_ask_sites), PermissionSetting.ASK, permissions, currentPermission)
            }
            addExceptionCategory(screen, getString(R.string.site_settings_blocked_sites), PermissionSetting.BLOCK, permissions, currentPermission)
        }

        preferenceScreen = screen
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
