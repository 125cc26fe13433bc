/*
 * Shows the search settings as a preference screen inflated from XML. Its values are read and
 * written through the shared SettingsDataStore. The package name is resolved when the fragment is
 * constructed and drives both isAvailable and the Alicia category check. refreshAliciaPreferences
 * combines feature flags, that package name and on-device speech recognition support to decide
 * which Alicia preferences are visible, enabled and how they are summarized.
 */
package com.torlelio.superapp.shared.settings.v2.browser

import android.os.Build
import android.os.Bundle
import android.speech.SpeechRecognizer
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.preference.ListPreference
import androidx.preference.PreferenceCategory
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.v2.preferences.RenderableSwitchPreference
import com.torlelio.superapp.shared.settings.v2.screen.BaseSettingsPreferenceFragment
import kotlinx.coroutines.launch
import unnamed.AppHolder
import unnamed.EntryPointFlags
import unnamed.FeatureFlags
import unnamed.FlagReader
import unnamed.ResultContract
import unnamed.SettingsDataStore
import unnamed.SettingsResultCallback
import unnamed.SuspendBlock
import unnamed.VoiceFlags
import unnamed.packageNameOf

class SearchSettingsFragment : BaseSettingsPreferenceFragment() {
    /**
     * Fails with an IllegalStateException carrying this message if the fragment is constructed
     * before AppHolder.application is set.
     */
    val packageName =
        checkNotNull(AppHolder.application) {
            "Application runtime is not initialized yet."
        }.packageNameOf

    /**
     * Registered at construction time, like any Activity Result launcher must be.
     */
    val activityLauncher = registerForActivityResult(
        ResultContract(3),
        SettingsResultCallback(this, 1),
    )

    var assistantPreference: RenderableSwitchPreference? = null
    var languagePreference: ListPreference? = null
    var voiceSearchPreference: RenderableSwitchPreference? = null
    var aliciaPreference: RenderableSwitchPreference? = null
    var historyPreference: RenderableSwitchPreference? = null
    var suggestionsPreference: RenderableSwitchPreference? = null
    var privacyPreference: RenderableSwitchPreference? = null

    fun refreshAliciaPreferences() {
        // Visible only for the exact package checked in isAvailable with its flag on.
        aliciaPreference?.setVisible(isAvailable())
        // The Alicia category is shown only when its flag is on and "alicia" is listed for this package.
        findPreference<PreferenceCategory>("alicia_category")?.setVisible(
            FlagReader.read(VoiceFlags.aliciaCategory) &&
                FeatureFlags.listFor(packageName).any { it.id == "alicia" }
        )

        // Wake word and sensitivity share one flag, so they always appear or disappear together.
        val wakeWordEnabled = FlagReader.read(VoiceFlags.aliciaWakeWord)
        val wakeWordPreference = findPreference<RenderableSwitchPreference>("alicia_wake_word")
        val sensitivityPreference = findPreference<ListPreference>("alicia_wake_sensitivity")
        wakeWordPreference?.setVisible(wakeWordEnabled)
        sensitivityPreference?.setVisible(wakeWordEnabled)

        val context = requireContext()
        // The && short-circuits, so on API levels below 33 (TIRAMISU)
        // isOnDeviceRecognitionAvailable is never called. On API 31, for example, both preferences
        // are disabled and show the unavailable summary.
        val onDeviceAvailable =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                SpeechRecognizer.isOnDeviceRecognitionAvailable(context)
        wakeWordPreference?.setEnabled(onDeviceAvailable)
        sensitivityPreference?.setEnabled(onDeviceAvailable)
        wakeWordPreference?.setSummary(
            if (onDeviceAvailable) {
                R.string.alicia_pref_wake_word_sum
            } else {
                R.string.alicia_pref_wake_word_unavailable
            }
        )
    }

    /**
     * Exact string match: any other package name yields false whatever the flag says.
     */
    fun isAvailable(): Boolean =
        packageName == "com.torlelio.superapp" && FlagReader.read(EntryPointFlags.defaultVoice)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch(block = SuspendBlock(this, null, 5))
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Set before inflation so the preferences from the XML read and write through this store
        // instead of default SharedPreferences.
        preferenceManager.preferenceDataStore = SettingsDataStore.shared
        setPreferencesFromResource(R.xml.v2_activity_preferences_search, rootKey)
    }

    companion object {
        @JvmField
        val DEFAULT_INDEX = 0
    }
}
