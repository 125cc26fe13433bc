/*
 * Builds the device-care settings screen from an XML resource plus two categories added in code:
 * one with analysis options and one with a clear-history row. The rows added in code are
 * non-persistent. refreshPreferences copies stored values into them when the screen is built and
 * on every resume, and separate listener objects handle changes. The stored background flag
 * decides whether the notification and interval rows are enabled. After the view is created,
 * syncBackgroundPreference reads a feature flag off the main thread and applies it to
 * backgroundPreference.
 */
package com.torlelio.superapp.product.devicecare.v2.settings

import android.os.Bundle
import android.view.View
import androidx.lifecycle.coroutineScope
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.SwitchPreferenceCompat
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.v2.screen.BaseSettingsPreferenceFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.Defaults
import unnamed.DeviceCareFeature
import unnamed.IntentPrivacy
import unnamed.IntervalChangeHandler
import unnamed.NotificationSettingHandler
import unnamed.PreferenceActionHandler
import unnamed.PrefsHelper
import unnamed.RecoInterval
import unnamed.ResultCallback
import unnamed.ResultContract
import unnamed.SnoozeDefaults
import unnamed.SnoozeDuration
import unnamed.TemperatureUnit
import unnamed.ViewUtils

class DeviceCareSettingsFragment : BaseSettingsPreferenceFragment() {

    /**
     * Read only in syncBackgroundPreference, which skips it while it is null.
     */
    var backgroundPreference: Preference? = null
    /**
     * Resolved when the fragment is constructed; if the application is not set yet, this throws
     * IllegalStateException at that point.
     */
    val appName = AppIdProvider.resolve(
        AppHolder.application ?: error("Application runtime is not initialized yet.")
    )
    /**
     * Registered as a field initializer so registration happens before the fragment is created,
     * which the activity result API requires.
     */
    val permissionLauncher = registerForActivityResult(
        ResultContract(3.toByte()),
        NotificationSettingHandler(this)
    )

    fun refreshPreferences() {
        // Stored background flag, default true. Besides its own row, it decides whether the
        // notification and interval rows are enabled.
        val checkbox = PrefsHelper.getBoolean("devicecare_reco_background", true)
        // Each lookup is skipped when the key is absent. The casts match the row types created in
        // onCreatePreferences and would throw if a key were reused for another type.
        findPreference<Preference>("devicecare_analysis_background")?.let { preference ->
            (preference as SwitchPreferenceCompat).isChecked = checkbox
        }
        findPreference<Preference>("devicecare_analysis_notifications")?.let { preference ->
            (preference as SwitchPreferenceCompat).apply {
                isChecked = PrefsHelper.getBoolean("devicecare_reco_notify", true)
                // The notification row is enabled only when background analysis is stored as on.
                isEnabled = checkbox
            }
        }
        findPreference<Preference>("devicecare_analysis_snooze_duration")?.let { preference ->
            (preference as ListPreference).apply {
                // Set to the enum name, which matches the entryValues built from SnoozeDuration
                // names.
                setValue(
                    SnoozeDefaults
                        .current()
                        .name
                )
            }
        }
        findPreference<Preference>("devicecare_temperature_unit_choice")?.let { preference ->
            (preference as ListPreference).apply {
                val fallback = TemperatureUnit.AUTOMATIC.name
                val storedValue = PrefsHelper.getString("devicecare_temperature_unit", fallback)
                // A stored name that matches no TemperatureUnit entry resolves to AUTOMATIC, and
                // so does a missing value through the fallback.
                val match = TemperatureUnit.entries.find { it.name == storedValue }
                val resolved = match ?: TemperatureUnit.AUTOMATIC
                with(preference) {
                    setValue(
                        resolved.name
                    )
                }
            }
        }
        findPreference<Preference>("devicecare_analysis_interval")?.let { preference ->
            (preference as ListPreference).apply {
                val storedInterval =
                    PrefsHelper.getLong(RecoInterval.DEFAULT.minutes, "devicecare_reco_interval_minutes")
                val intervalMatch = RecoInterval.entries.find { interval: RecoInterval ->
                    interval.minutes == storedInterval
                }
                // Stored minutes that match no entry fall back to the default interval
                val resolved = intervalMatch ?: RecoInterval.DEFAULT
                with(preference) {
                    setValue(
                        resolved.name
                    )
                    // The interval row is also enabled only when background analysis is stored as
                    // on.
                    isEnabled = checkbox
                }
            }
        }
    }

    suspend fun syncBackgroundPreference() {
        // The flag is read on IO and the result is applied back on the caller's dispatcher.
        val equals = withContext(Dispatchers.IO) {
            loadBackgroundEnabled()
        }
        // The fragment can be detached while the read runs, so nothing is changed once it is no
        // longer added.
        if (!isAdded) return

        val backgroundPref = backgroundPreference
        if (backgroundPref != null) {
            // Visibility follows the feature flag, while enabled is set to true either way.
            backgroundPref.isVisible = equals
        }
        if (backgroundPref != null) {
            backgroundPref.isEnabled = true
        }
    }

    /** Whether background analysis is switched on. */
    private fun loadBackgroundEnabled(): Boolean = DeviceCareFeature.isEnabled()

    override fun onResume() {
        super.onResume()
        // Refreshing on resume shows values that listeners or other screens changed while this
        // screen was away.
        refreshPreferences()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs in the view's lifecycle scope, so it is cancelled if the view is destroyed during
        // the read.
        viewLifecycleOwner.lifecycle.coroutineScope.launch {
            syncBackgroundPreference()
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Set before setPreferencesFromResource inflates the XML screen.
        preferenceManager.preferenceDataStore = Defaults.DEFAULT_PREFS
        setPreferencesFromResource(
            R.xml.v2_activity_preferences_devicecare,
            rootKey
        )
        val context = requireContext()
        ViewUtils.ensureInitialized()
        // The category joins the screen before its children are added, so each child attaches to
        // the screen's preference manager as it is added.
        PreferenceCategory(context).apply analysis@{
            setKey("devicecare_analysis")
            // Orders -2 and -1 put analysis and then history above the XML rows, which keep
            // non-negative orders.
            setOrder(-2)
            setTitle(R.string.reco_settings_title)
            preferenceScreen.addPreference(this)
            SwitchPreferenceCompat(context).apply {
                setKey("devicecare_analysis_background")
                layoutResource = R.layout.v2_preference_item_view
                widgetLayoutResource = R.layout.v2_preference_item_switch
                // Non-persistent, so the row does not write its own value; PreferenceActionHandler
                // receives each change.
                isPersistent = false
                setTitle(R.string.reco_settings_background)
                setSummary(R.string.reco_settings_background_sum)
                onPreferenceChangeListener = PreferenceActionHandler(context, this@DeviceCareSettingsFragment)
                this@analysis.addPreference(this)
            }
            ListPreference(context).apply {
                setKey("devicecare_analysis_interval")
                layoutResource = R.layout.v2_preference_item_view
                isPersistent = false
                setTitle(R.string.reco_settings_group_interval)
                entries = RecoInterval.entries.map { interval ->
                    context.getString(
                        when (interval.ordinal) {
                            0 -> R.string.reco_interval_15
                            1 -> R.string.reco_interval_30
                            2 -> R.string.reco_interval_60
                            3 -> R.string.reco_interval_360
                            4 -> R.string.reco_interval_720
                            5 -> R.string.reco_interval_1440
                            else -> throw NoWhenBranchMatchedException()
                        }
                    )
                }.toTypedArray()
                // Built from the same entries in the same order as entries, so index i in both refers
                // to one interval. Values are enum names, matching what refreshPreferences passes
                // to setValue.
                entryValues = RecoInterval.entries.map { it.name }.toTypedArray()
                setSummaryProvider(
                    IntentPrivacy.summaryProvider()
                )
                onPreferenceChangeListener = IntervalChangeHandler(context)
                this@analysis.addPreference(this)
            }
            ListPreference(context).apply {
                setKey("devicecare_analysis_snooze_duration")
                layoutResource = R.layout.v2_preference_item_view
                isPersistent = false
                setTitle(R.string.reco_settings_snooze_duration)
                entries = SnoozeDuration.entries.map { duration ->
                    context.getString(
                        when (duration.ordinal) {
                            0 -> R.string.reco_snooze_1d
                            1 -> R.string.reco_snooze_1w
                            2 -> R.string.reco_snooze_1m
                            else -> throw NoWhenBranchMatchedException()
                        }
                    )
                }.toTypedArray()
                entryValues = SnoozeDuration.entries.map { it.name }.toTypedArray()
                setSummaryProvider(
                    IntentPrivacy.summaryProvider()
                )
                onPreferenceChangeListener = ResultCallback(24.toByte())
                this@analysis.addPreference(this)
            }
            SwitchPreferenceCompat(context).apply {
                setKey("devicecare_analysis_notifications")
                layoutResource = R.layout.v2_preference_item_view
                widgetLayoutResource = R.layout.v2_preference_item_switch
                isPersistent = false
                setTitle(R.string.reco_settings_notify)
                setSummary(R.string.reco_settings_notify_sum)
                // Uses the same handler type as permissionLauncher's result callback.
                onPreferenceChangeListener = NotificationSettingHandler(this@DeviceCareSettingsFragment)
                this@analysis.addPreference(this)
            }
            ListPreference(context).apply {
                setKey("devicecare_temperature_unit_choice")
                layoutResource = R.layout.v2_preference_item_view
                isPersistent = false
                setTitle(R.string.devicecare_temperature_unit_title)
                // Paired by position with the names in entryValues, so these three labels must follow the
                // order and count of TemperatureUnit.entries.
                entries = arrayOf(
                    getString(R.string.devicecare_temperature_unit_automatic),
                    getString(R.string.devicecare_temperature_unit_celsius),
                    getString(R.string.devicecare_temperature_unit_fahrenheit)
                )
                entryValues = TemperatureUnit.entries.map { it.name }.toTypedArray()
                setSummaryProvider(IntentPrivacy.summaryProvider())
                onPreferenceChangeListener = ResultCallback(25.toByte())
                this@analysis.addPreference(this)
            }
            // Built inside the analysis block but added to preferenceScreen, so this category is a sibling of
            // analysis, not a child.
            PreferenceCategory(context).apply history@{
                setKey("devicecare_analysis_history")
                setOrder(-1)
                setTitle(R.string.reco_settings_group_history)
                preferenceScreen.addPreference(this)
                // This row has no key, so refreshPreferences never looks it up; it only reacts to
                // clicks.
                Preference(context).apply {
                    layoutResource = R.layout.v2_preference_item_view
                    setTitle(R.string.reco_settings_clear_history)
                    setSummary(R.string.reco_settings_clear_history_sum)
                    onPreferenceClickListener = PreferenceActionHandler(context, this@DeviceCareSettingsFragment)
                    this@history.addPreference(this)
                }
            }
        }
        // Runs once all rows exist, so each findPreference lookup above can find its row.
        refreshPreferences()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
