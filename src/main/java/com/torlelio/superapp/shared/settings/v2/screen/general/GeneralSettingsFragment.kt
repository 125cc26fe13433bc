/*
 * Shows the general settings screen. Subclasses can swap its XML and title through the open
 * preferenceResId and titleResId. onCreatePreferences inflates preferenceResId over the shared
 * settings store, and onViewCreated, which is final, launches ScreenSetupTask in the view's
 * lifecycle scope.
 */
package com.torlelio.superapp.shared.settings.v2.screen.general

import android.os.Bundle
import android.view.View
import androidx.preference.ListPreference
import androidx.preference.Preference
import com.torlelio.superapp.shared.settings.v2.screen.BaseSettingsPreferenceFragment
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.CoroutineLauncher
import unnamed.Defaults
import unnamed.LifecycleScope
import unnamed.Logger
import unnamed.ScreenSetupTask
import unnamed.SettingsDataStore

public open class GeneralSettingsFragment : BaseSettingsPreferenceFragment() {
    public open val preferenceResId: Int = com.quanoro.tvsearch.R.xml.v2_activity_preferences_general
    public open val titleResId: Int = com.quanoro.tvsearch.R.string.settings_general

    /**
     * Resolved when the fragment is constructed. If AppHolder.application is still null,
     * Logger.fail runs and a NullPointerException is thrown, so the fragment cannot be created
     * before the application is set.
     */
    public val preferenceStoreName: String =
        AppIdProvider.appId(
            AppHolder.application
                ?: run {
                    Logger.fail("Application runtime is not initialized yet.")
                    throw NullPointerException()
                },
        )
    /**
     * These lateinit fields throw UninitializedPropertyAccessException if they are read before
     * being assigned.
     */
    public lateinit var themePreference: ListPreference
    public lateinit var languagePreference: ListPreference
    public lateinit var fontSizePreference: Preference
    public lateinit var autoUpdatePreference: Preference
    public lateinit var backupPreference: Preference
    public lateinit var resetPreference: Preference
    public lateinit var startScreenPreference: Preference

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CoroutineLauncher.launch(
            LifecycleScope.of(viewLifecycleOwner.lifecycle),
            null,
            null,
            ScreenSetupTask(this, null, 2),
            3,
        )
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        preferenceManager.preferenceDataStore = SettingsDataStore.shared
        // preferenceResId is read here, after construction, so a subclass override is already in
        // effect.
        setPreferencesFromResource(preferenceResId, rootKey)
    }

    public companion object {
        public const val DEFAULT_FLAG: Int = 0
    }
}
