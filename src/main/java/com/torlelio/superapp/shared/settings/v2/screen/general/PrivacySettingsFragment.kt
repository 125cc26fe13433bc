/*
 * Builds the privacy and security screen on top of GeneralSettingsFragment, then adjusts two of
 * its entries by key. Whether this app's id is in SecureWebSet.allowed decides which feature flags
 * control the web security entry and whether the site settings entry is shown at all.
 */
package com.torlelio.superapp.shared.settings.v2.screen.general

import android.os.Bundle
import androidx.preference.Preference
import com.quanoro.tvsearch.R
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.FlagReader
import unnamed.Flags
import unnamed.SecureWebSet

class PrivacySettingsFragment : GeneralSettingsFragment() {
    override val titleResId: Int = R.string.settings_privacy_security

    override val preferenceResId: Int = R.xml.v2_activity_preferences_privacy

    override fun onCreatePreferences(
        savedInstanceState: Bundle?,
        rootKey: String?,
    ) {
        super.onCreatePreferences(savedInstanceState, rootKey)

        // Throws IllegalStateException if AppHolder.application is not set yet, so this screen can
        // only be built after it is assigned.
        val isWhitelisted =
            SecureWebSet.allowed.contains(
                AppIdProvider.appId(
                    AppHolder.application ?: error("Application runtime is not initialized yet."),
                ),
            )
        findPreference<Preference>("web_security_settings")?.apply {
            // If whitelisted, the entry needs both secureWeb and secureSites, so secureWeb on with
            // secureSites off hides it. Otherwise secureDefault alone decides.
            setVisible(
                FlagReader.get(
                    if (isWhitelisted) Flags.secureWeb else Flags.secureDefault,
                ) && (!isWhitelisted || FlagReader.get(Flags.secureSites)),
            )
            onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    WebConfirmDelegate(
                        context,
                        isWhitelisted,
                    ) { setVisible(it) }.show()
                    // Returning false reports the click as unhandled, so the preference's default
                    // click handling still runs after the dialog is shown.
                    false
                }
        }

        findPreference<Preference>("site_settings")?.apply {
            // Shown only for whitelisted apps, and only while the secureSites flag is on.
            setVisible(isWhitelisted && FlagReader.get(Flags.secureSites))
            onPreferenceClickListener = unnamed.ClickListener(this@PrivacySettingsFragment, 0)
        }
    }
}
