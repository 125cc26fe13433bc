/*
 * Main settings screen: it inflates activity_preferences_main backed by DEFAULT_PREFS and, once
 * the view exists, launches work in the view lifecycle scope. setUpPreferences first waits on
 * PreferenceLoadTask run with the background dispatcher. It then reads the application id and
 * feature flags to decide the boolean passed to K for the privacy, app-features, standalone and AI
 * entries. Finally it gives every entry a NavSelectListener with its own number. The entry fields
 * start null and each use goes through a safe call, so any entry left unassigned is skipped.
 */
package com.torlelio.superapp.shared.settings.screen

import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import com.quanoro.tvsearch.R
import com.torlelio.superapp.app.BaseApplication
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.CoroutineLauncher
import unnamed.Defaults
import unnamed.DispatcherProvider
import unnamed.FeatureFlags
import unnamed.FlagReader
import unnamed.LifecycleScope
import unnamed.ListFactory
import unnamed.ListUtils
import unnamed.NavSelectListener
import unnamed.NavigationAdapter
import unnamed.PreferenceLoadTask
import unnamed.RecyclerAdapter
import unnamed.SettingsAvailability
import unnamed.Suspension

class SettingsFragment : BaseSettingsPreferenceFragment() {

    /**
     * Read once at construction from the running application.
     */
    @JvmField
    val appId: String

    @JvmField
    var firstEntryPreference: Preference? = null

    @JvmField
    var secondEntryPreference: Preference? = null

    @JvmField
    var thirdEntryPreference: Preference? = null

    @JvmField
    var fourthEntryPreference: Preference? = null

    @JvmField
    var aiPreference: Preference? = null

    @JvmField
    var fifthEntryPreference: Preference? = null

    @JvmField
    var firstStandalonePreference: Preference? = null

    @JvmField
    var browserPreference: Preference? = null

    @JvmField
    var secondStandalonePreference: Preference? = null

    @JvmField
    var thirdStandalonePreference: Preference? = null

    @JvmField
    var fourthStandalonePreference: Preference? = null

    @JvmField
    var sixthEntryPreference: Preference? = null

    @JvmField
    var seventhEntryPreference: Preference? = null

    @JvmField
    var eighthEntryPreference: Preference? = null

    init {
        // Constructing the fragment before AppHolder.application is set throws
        // IllegalStateException.
        val app: BaseApplication = AppHolder.application
            ?: throw IllegalStateException("Application runtime is not initialized yet.")
        appId = AppIdProvider.getAppId(app)
    }

    // Runs PreferenceLoadTask, then applies visibility and click listeners to the entries.
    suspend fun setUpPreferences() {
        // The remaining steps run only after this call returns.
        CoroutineLauncher.withContext(DispatcherProvider.background, PreferenceLoadTask(this, null, 1))
        // privacy_settings and app_features are looked up by key, unlike the entry fields.
        val privacyPreference: Preference? = findPreference("privacy_settings")
        // Stays false unless both AI checks below pass.
        var aiVisible = false
        val currentAppId = appId
        if (privacyPreference != null) {
            privacyPreference.K(ListUtils.isEnabledFor(currentAppId))
            // Number 0 goes to privacy, 13 to app features, and 14, 15 and 1 to 12 to the fields
            // below, so all sixteen numbers differ.
            privacyPreference.D = NavSelectListener(this, 0)
        }
        val appFeaturesPreference: Preference? = findPreference("app_features")
        if (appFeaturesPreference != null) {
            // True only for the app id "com.torlelio.superapp" and only if at least one of the four
            // flags reads true; any() stops at the first true flag.
            val hasEnabledFeature = currentAppId == "com.torlelio.superapp" &&
                ListFactory.listOf(
                    arrayOf(
                        FeatureFlags.firstAppFeature,
                        FeatureFlags.secondAppFeature,
                        FeatureFlags.thirdAppFeature,
                        FeatureFlags.fourthAppFeature
                    )
                ).any { flag -> FlagReader.read(flag) }
            // For any other app id this is false, and the flags are not read.
            appFeaturesPreference.K(hasEnabledFeature)
            appFeaturesPreference.D = NavSelectListener(this, 13)
        }
        // Only the superapp id passes false to K for the four standalone entries; for other ids K
        // is not called on them here.
        if (currentAppId == "com.torlelio.superapp") {
            for (standalonePreference in ListFactory.listOf(
                arrayOf(
                    firstStandalonePreference,
                    secondStandalonePreference,
                    thirdStandalonePreference,
                    fourthStandalonePreference
                )
            )) {
                standalonePreference?.K(false)
            }
        }
        // Copied to a local so the null check and the K call act on the same reference.
        val aiEntry = aiPreference
        if (aiEntry != null) {
            // For example, an entry that is available but has the AI flag off gets K(false).
            if (SettingsAvailability.isAvailable("ai_settings", currentAppId, false) &&
                FlagReader.read(FeatureFlags.aiFeature)
            ) {
                aiVisible = true
            }
            aiEntry.K(aiVisible)
        }
        browserPreference?.I(R.string.settings_browser)
        ListUtils.attach(this)
        // Listeners are assigned after the K calls, including to entries that were just given
        // false.
        firstEntryPreference?.D = NavSelectListener(this, 14)
        secondEntryPreference?.D = NavSelectListener(this, 15)
        thirdEntryPreference?.D = NavSelectListener(this, 1)
        fourthEntryPreference?.D = NavSelectListener(this, 2)
        aiPreference?.D = NavSelectListener(this, 3)
        fifthEntryPreference?.D = NavSelectListener(this, 4)
        firstStandalonePreference?.D = NavSelectListener(this, 5)
        browserPreference?.D = NavSelectListener(this, 6)
        secondStandalonePreference?.D = NavSelectListener(this, 7)
        thirdStandalonePreference?.D = NavSelectListener(this, 8)
        fourthStandalonePreference?.D = NavSelectListener(this, 9)
        sixthEntryPreference?.D = NavSelectListener(this, 10)
        seventhEntryPreference?.D = NavSelectListener(this, 11)
        eighthEntryPreference?.D = NavSelectListener(this, 12)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val lifecycleOwner = viewLifecycleOwner
        // Runs in the scope of the view lifecycle, which is new for each created view.
        CoroutineLauncher.launch(
            LifecycleScope.coroutineScope(lifecycleOwner.lifecycle),
            null,
            null,
            Suspension(this, null, 4),
            3
        )
    }

    override fun onCreatePreferences(rootKey: String?, savedInstanceState: Bundle?) {
        // Set before inflation so the main preferences use this store.
        preferenceManager.preferenceDataStore = Defaults.DEFAULT_PREFS
        setPreferencesFromResource(
            R.xml.activity_preferences_main,
            rootKey
        )
    }

    override fun onCreateAdapter(preferenceScreen: PreferenceScreen): RecyclerAdapter {
        // Passes true where the base class passes false.
        return NavigationAdapter(
            preferenceScreen,
            true
        )
    }
}
