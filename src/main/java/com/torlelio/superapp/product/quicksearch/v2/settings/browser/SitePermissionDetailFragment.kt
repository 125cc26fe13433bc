/*
 * Shows the default value of one permission type and, when the exceptions flag is on, per-domain
 * exceptions grouped by value. The type is resolved from the "permission_type" argument by
 * matching prefKey. populateScreen rebuilds the whole screen from SitePermissions and runs from
 * onCreatePreferences, from onViewCreated and after a fully granted permission request. Row
 * listeners receive this fragment and the permission, so they can change values, remove a domain
 * or open the add-exception form.
 */
package com.torlelio.superapp.product.quicksearch.v2.settings.browser

import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceScreen
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.v2.screen.BaseSettingsPreferenceFragment
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity
import unnamed.AddExceptionListener
import unnamed.ExceptionRemoveListener
import unnamed.FeatureFlags
import unnamed.FlagReader
import unnamed.FocusHelper
import unnamed.PermissionContract
import unnamed.PermissionType
import unnamed.PermissionValue
import unnamed.PermissionValueListener
import unnamed.PreferenceHelper
import unnamed.PreferenceIcons
import unnamed.SitePermissions

class SitePermissionDetailFragment : BaseSettingsPreferenceFragment() {

    /**
     * Kept as a field initializer because activity result launchers must be registered before the
     * fragment is created. The screen is refreshed only when every requested permission was
     * granted; a partial or denied result leaves it unchanged.
     */
    @JvmField
    val permissionLauncher = registerForActivityResult(PermissionContract()) { result ->
        if (result.allGranted) {
            populateScreen()
        }
    }

    /**
     * Null when the argument is missing or matches no PermissionType prefKey.
     */
    @JvmField
    var permissionType: PermissionType? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        permissionType = arguments?.getString("permission_type")?.let { key ->
            PermissionType.entries.firstOrNull { it.prefKey == key }
        }
        populateScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shown again when the page comes back from the add-exception form.
        populateScreen()
        val title = permissionType?.let { getString(it.titleRes) } ?: getString(R.string.settings_site_settings)
        (activity as? SettingsActivity)?.openSettingsDetail(title)
        FocusHelper.markReady(this)
    }

    fun populateScreen() {
        val ctx = requireContext()
        val screen = preferenceManager.createPreferenceScreen(ctx)
        val perm = permissionType ?: run {
            screen.addPreference(PreferenceHelper.create(this, getString(R.string.site_settings_no_valid_site), null))
            preferenceScreen = screen
            return
        }
        val isSpecialPermission = perm.isSpecialPermission

        // With the MVP flag off, the screen is left completely empty, without even the fallback
        // row.
        if (!FlagReader.get(FeatureFlags.SITE_SETTINGS_MVP)) {
            preferenceScreen = screen
            return
        }

        val exceptionsEnabled = FlagReader.get(FeatureFlags.SITE_PERMISSION_EXCEPTIONS)

        // General behavior section
        val generalCat = PreferenceCategory(ctx).apply {
            title = getString(R.string.site_settings_default_behavior)
        }
        screen.addPreference(generalCat)

        val currentValue = SitePermissions.permissionValue(perm)
        // Special permissions offer ASK first, then ALLOW and BLOCK; others offer only ALLOW and
        // BLOCK. If the stored value is not in this list, no row gets the "selected" summary.
        val values = if (isSpecialPermission)
            listOf(
                PermissionValue.ASK,
                PermissionValue.ALLOW,
                PermissionValue.BLOCK,
            )
        else
            listOf(PermissionValue.ALLOW, PermissionValue.BLOCK)

        values.forEach { value ->
            generalCat.addPreference(Preference(ctx).apply {
                // The permission and value together keep keys unique across permission screens.
                key = "site_permission_${perm.prefKey}_${value.prefKey}"
                PreferenceIcons.set(this, null)
                title = getString(value.titleRes)
                summary = if (currentValue == value) getString(R.string.site_settings_selected) else null
                onPreferenceClickListener = PermissionValueListener(perm, value, this@SitePermissionDetailFragment)
            })
        }

        if (exceptionsEnabled) {
            // Site-specific permissions section
            val exceptionsCat = PreferenceCategory(ctx).apply {
                title = getString(R.string.site_settings_site_specific_permissions)
            }
            screen.addPreference(exceptionsCat)

            exceptionsCat.addPreference(Preference(ctx).apply {
                key = "site_settings_add_exception"
                PreferenceIcons.set(this, R.drawable.v2_ic_add)
                title = getString(R.string.site_settings_add_exception)
                summary = getString(R.string.security_privacy_domain_hint)
                onPreferenceClickListener = AddExceptionListener(this@SitePermissionDetailFragment, perm)
            })
            // Exceptions for all domains are fetched once here, and each section filters them
            // separately.
            val exceptions = SitePermissions.allExceptions()

            // Section order is Allowed, then Ask, then Blocked, which differs from the ASK-first
            // order of the default choices.
            addPermissionSection(screen, getString(R.string.site_settings_allowed_sites), PermissionValue.ALLOW, exceptions, perm)
            if (isSpecialPermission) {
                // Only special permissions have an "ask" section.
                addPermissionSection(screen, getString(R.string.site_settings_ask_sites), PermissionValue.ASK, exceptions, perm)
            }
            addPermissionSection(screen, getString(R.string.site_settings_blocked_sites), PermissionValue.BLOCK, exceptions, perm)
        }

        preferenceScreen = screen
    }

    /**
     * Adds one category per value, even when it is empty, in which case it shows a "no exceptions"
     * row. A domain matches only if its map holds exactly this value for perm; a missing entry
     * yields null and matches no section. Example: {"a.com": {perm: ALLOW}, "b.com": {other:
     * BLOCK}} puts a.com under Allowed and b.com under no section.
     */
    fun addPermissionSection(
        screen: PreferenceScreen,
        title: String,
        value: PermissionValue,
        exceptions: Map<String, Map<PermissionType, PermissionValue>>,
        perm: PermissionType,
    ) {
        val domainsForValue = exceptions.filter { (_, perms) -> perms[perm] == value }.keys.toList()
        val cat = PreferenceCategory(requireContext()).apply { this.title = title }
        screen.addPreference(cat)

        if (domainsForValue.isEmpty()) {
            cat.addPreference(PreferenceHelper.create(this, getString(R.string.site_settings_no_exceptions), null))
        } else {
            domainsForValue.forEach { domain ->
                cat.addPreference(Preference(requireContext()).apply {
                    // Including the value and domain keeps keys distinct between the Allowed, Ask
                    // and Blocked sections.
                    key = "site_permission_${perm.prefKey}_${value.prefKey}_$domain"
                    PreferenceIcons.set(this, perm.iconRes)
                    this.title = domain
                    summary = getString(value.titleRes)
                    // The remove listener receives only the domain, not the value or the
                    // permission.
                    onPreferenceClickListener = ExceptionRemoveListener(this@SitePermissionDetailFragment, domain)
                })
            }
        }
    }
}
