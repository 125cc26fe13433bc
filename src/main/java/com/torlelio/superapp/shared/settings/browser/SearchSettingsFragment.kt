/*
 * Shows the search settings screen and, once its view exists, may relabel the engine list when
 * super-app mode is on. The mode needs the app id to equal the super-app package and the feature
 * flag to read true. The app id is read once at construction, so the application must be set
 * before the fragment is created.
 */
package com.torlelio.superapp.shared.settings.browser

import android.os.Bundle
import android.view.View
import androidx.lifecycle.coroutineScope
import androidx.preference.ListPreference
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.preferences.RenderableSwitchPreference
import com.torlelio.superapp.shared.settings.screen.BaseSettingsPreferenceFragment
import kotlinx.coroutines.launch
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.Defaults
import unnamed.FeatureFlags
import unnamed.FlagReader

class SearchSettingsFragment : BaseSettingsPreferenceFragment() {
    /**
     * checkNotNull throws IllegalStateException with this message if no application is held yet,
     * so the fragment cannot be built before then.
     */
    private val appPackageName: String =
        AppIdProvider.getAppId(
            checkNotNull(AppHolder.application) { "Application runtime is not initialized yet." },
        )
    private lateinit var engineList: ListPreference
    private lateinit var suggestionsSwitch: RenderableSwitchPreference
    private lateinit var autocompleteSwitch: RenderableSwitchPreference
    private lateinit var safeSearchSwitch: RenderableSwitchPreference
    private lateinit var voiceSearchSwitch: RenderableSwitchPreference
    private lateinit var historySwitch: RenderableSwitchPreference
    private lateinit var privateTabsSwitch: RenderableSwitchPreference

    override fun onCreatePreferences(rootKey: String?, savedInstanceState: Bundle?) {
        G0.d = Defaults.DEFAULT_PREFS
        z(R.xml.activity_preferences_search, rootKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The coroutine runs in the view lifecycle scope, so it is cancelled with the view. The
        // isInitialized check keeps the summary write from throwing when engineList was never
        // assigned.
        viewLifecycleOwner.lifecycle.coroutineScope.launch {
            if (isSuperAppEnabled() && ::engineList.isInitialized) {
                engineList.summary = "Super Ui"
            }
        }
    }

    fun isSuperAppEnabled(): Boolean {
        // && short-circuits, so the flag is read only for the matching package. The flag value
        // must be a Boolean or the cast throws.
        return appPackageName == "com.torlelio.superapp" && FlagReader.read(FeatureFlags.superAppSettings) as Boolean
    }
}
