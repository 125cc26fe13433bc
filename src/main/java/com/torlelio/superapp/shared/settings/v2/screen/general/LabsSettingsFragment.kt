/*
 * Shows the labs settings screen: it inflates the labs XML over the shared settings store, then
 * launches LabsSetupTask in the view's lifecycle scope. openUrl forwards a URL to UrlOpener using
 * the current context.
 */
package com.torlelio.superapp.shared.settings.v2.screen.general

import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import com.torlelio.superapp.shared.settings.v2.screen.BaseSettingsPreferenceFragment
import unnamed.CoroutineLauncher
import unnamed.LabsSetupTask
import unnamed.LifecycleScope
import unnamed.SettingsDataStore
import unnamed.UrlOpener

public class LabsSettingsFragment : BaseSettingsPreferenceFragment() {
    /**
     * These lateinit fields must be assigned before they are read, or an
     * UninitializedPropertyAccessException is thrown.
     */
    public lateinit var labFlagPreference1: Preference
    public lateinit var labFlagPreference2: Preference
    public lateinit var labFlagPreference3: Preference
    public lateinit var labFlagPreference4: Preference

    public fun openUrl(url: String) {
        // requireContext throws IllegalStateException when the fragment is detached, so this
        // should only be called while it is attached.
        UrlOpener.open(12, requireContext(), url)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CoroutineLauncher.launch(
            LifecycleScope.of(viewLifecycleOwner.lifecycle),
            null,
            null,
            LabsSetupTask(this, null, 27),
            3,
        )
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        preferenceManager.preferenceDataStore = SettingsDataStore.shared
        setPreferencesFromResource(com.quanoro.tvsearch.R.xml.v2_activity_preferences_labs, rootKey)
    }

    public companion object {
        public const val DEFAULT_FLAG: Int = 0
    }
}
