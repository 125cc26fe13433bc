/*
 * Sets up the privacy and security settings screen from its XML layout and adjusts two of its
 * rows. It first decides whether the app runs in strict mode, which is true when the current app
 * id is listed in SupportedBrowsers.appIds. That choice then selects which feature flags are read
 * and which dialog opens on a click. The flag results are passed to K on each row, and both rows
 * get click listeners.
 */
package com.torlelio.superapp.shared.settings.screen.general

import android.os.Bundle
import androidx.preference.Preference
import com.quanoro.tvsearch.R
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.FlagReader
import unnamed.SecurityFlags
import unnamed.SupportedBrowsers

class PrivacySettingsFragment : GeneralSettingsFragment() {

    override fun getPreferenceXml(): Int {
        return R.xml.activity_preferences_privacy
    }

    override fun getTitleRes(): Int {
        return R.string.settings_privacy_security
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        // Throws IllegalStateException with this message when AppHolder has no application yet, so
        // this screen must only be created after the application has been stored there.
        val application = checkNotNull(AppHolder.application) { "Application runtime is not initialized yet." }
        val isStrict: Boolean = SupportedBrowsers.appIds.contains(AppIdProvider.appIdOf(application))
        val webSecurityPreference: Preference? = findPreference(
            "web_security_settings"
        )
        // findPreference returns null when the XML has no row with this key, and the whole block
        // is then skipped.
        if (webSecurityPreference != null) {
            var isRequirementMet: Boolean =
                if (isStrict) FlagReader.read(SecurityFlags.strictWebSecurity) else FlagReader.read(
                    SecurityFlags.defaultWebSecurity
                )
            // In strict mode the strict flag alone is not enough; the site settings flag must also
            // be on, so strict on with site settings off gives false. The non-strict path never
            // reads the site settings flag.
            if (isRequirementMet && isStrict && !FlagReader.read(SecurityFlags.siteSettings)) {
                isRequirementMet = false
            }
            webSecurityPreference.K(isRequirementMet)
            webSecurityPreference.setOnPreferenceClickListener { 
                if (isStrict) {
                    buildStrictDialogWebSecurity()
                } else {
                    buildDialogWebSecurity()
                }
                true
            }
        }

        val siteSettingsPreference: Preference? = findPreference(
            "site_settings"
        )
        if (siteSettingsPreference != null) {
            // Non-strict apps always pass false here; strict apps pass the site settings flag
            // value.
            siteSettingsPreference.K(
                isStrict && FlagReader.read(SecurityFlags.siteSettings)
            )
            siteSettingsPreference.setOnPreferenceClickListener { 
                NavUtils.openActivity(
                    NavUtils.SITE_SETTINGS,
                    requireActivity()
                )
                true
            }
        }
    }
}
