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

/**
 * Device-care settings, built in code from the XML screen plus an analysis category and a history
 * category.
 */
class DeviceCareSettingsFragment : BaseSettingsPreferenceFragment() {

    var backgroundPreference: Preference? = null
    /**
     * Resolved when the fragment is constructed, and throws if the application runtime is not set
     * yet.
     */
    val appName = AppIdProvider.resolve(
        AppHolder.application ?: error("Application runtime is not initialized yet.")
    )
    /**
     * Registered as a field initializer because AndroidX requires registerForActivityResult to be
     * called before the fragment is created.
     */
    val permissionLauncher = registerForActivityResult(
        ResultContract(3.toByte()),
        NotificationSettingHandler(this)
    )

    /**
     * Copies stored values into the rows. It runs after the rows are built and again on every
     * resume, so outside changes show up. A missing row is skipped.
     */
    fun refreshPreferences() {
        // Unset means enabled. The same flag is passed to both the notifications row and the
        // interval row.
        val checkbox = PrefsHelper.getBoolean("devicecare_reco_background", true)
        u("devicecare_analysis_background")?.let { preference ->
            (preference as SwitchPreferenceCompat).O(checkbox)
        }
        u("devicecare_analysis_notifications")?.let { preference ->
            (preference as SwitchPreferenceCompat).apply {
                O(PrefsHelper.getBoolean("devicecare_reco_notify", true))
                x(checkbox)
            }
        }
        u("devicecare_analysis_snooze_duration")?.let { preference ->
            (preference as ListPreference).apply {
                Q(
                    SnoozeDefaults
                        .current()
                        .name
                )
            }
        }
        u("devicecare_temperature_unit_choice")?.let { preference ->
            (preference as ListPreference).apply {
                val fallback = TemperatureUnit.AUTOMATIC.name
                val storedValue = PrefsHelper.getString("devicecare_temperature_unit", fallback)
                val match = TemperatureUnit.entries.find { it.name == storedValue }
                // A stored name that matches no TemperatureUnit, such as an unknown or renamed
                // one, falls back to AUTOMATIC.
                val resolved = match ?: TemperatureUnit.AUTOMATIC
                with(preference) {
                    Q(
                        resolved.name
                    )
                }
            }
        }
        u("devicecare_analysis_interval")?.let { preference ->
            (preference as ListPreference).apply {
                // In this helper the default comes first and the key second.
                val storedInterval =
                    PrefsHelper.getLong(RecoInterval.DEFAULT.minutes, "devicecare_reco_interval_minutes")
                val intervalMatch = RecoInterval.entries.find { interval: RecoInterval ->
                    interval.minutes == storedInterval
                }
                // Stored minutes that match no entry fall back to the default interval
                val resolved = intervalMatch ?: RecoInterval.DEFAULT
                with(preference) {
                    Q(
                        resolved.name
                    )
                    x(checkbox)
                }
            }
        }
    }

    suspend fun syncBackgroundPreference() {
        // The value is read on IO. The fragment may have been detached while suspended, so isAdded
        // is checked before any preference is touched.
        val equals = withContext(Dispatchers.IO) {
            loadBackgroundEnabled()
        }
        if (!isAdded) return

        val backgroundPref = backgroundPreference
        if (backgroundPref != null) {
            backgroundPref.K(equals)
        }
        if (backgroundPref != null) {
            backgroundPref.x(true)
        }
    }

    override fun onResume() {
        super.onResume()
        refreshPreferences()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycle.coroutineScope.launch {
            syncBackgroundPreference()
        }
    }

    override fun w(rootKey: String?, savedInstanceState: Bundle?) {
        // Set before z inflates the XML screen.
        G0.d = Defaults.DEFAULT_PREFS
        z(
            R.xml.v2_activity_preferences_devicecare,
            rootKey
        )
        val context = requireContext()
        ViewUtils.ensureInitialized()
        PreferenceCategory(context).apply analysis@{
            B("devicecare_analysis")
            C(-2)
            I(R.string.reco_settings_title)
            G0.h.O(this)
            SwitchPreferenceCompat(context).apply {
                B("devicecare_analysis_background")
                d0 = R.layout.v2_preference_item_view
                e0 = R.layout.v2_preference_item_switch
                Q = false
                I(R.string.reco_settings_background)
                F(R.string.reco_settings_background_sum)
                C = PreferenceActionHandler(context, this@DeviceCareSettingsFragment)
                this@analysis.O(this)
            }
            ListPreference(context).apply {
                B("devicecare_analysis_interval")
                d0 = R.layout.v2_preference_item_view
                Q = false
                I(R.string.reco_settings_group_interval)
                // Labels are chosen by ordinal. A seventh RecoInterval entry with no branch throws
                // NoWhenBranchMatchedException while the screen is built.
                s0 = RecoInterval.entries.map { interval ->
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
                // Built from the same entries in the same order as s0, so index i in both refers
                // to one interval. Values are enum names, matching what refreshPreferences passes
                // to Q.
                t0 = RecoInterval.entries.map { it.name }.toTypedArray()
                H(
                    IntentPrivacy.summaryProvider()
                )
                C = IntervalChangeHandler(context)
                this@analysis.O(this)
            }
            ListPreference(context).apply {
                B("devicecare_analysis_snooze_duration")
                d0 = R.layout.v2_preference_item_view
                Q = false
                I(R.string.reco_settings_snooze_duration)
                // Only three snooze entries are mapped. Any further entry throws here.
                s0 = SnoozeDuration.entries.map { duration ->
                    context.getString(
                        when (duration.ordinal) {
                            0 -> R.string.reco_snooze_1d
                            1 -> R.string.reco_snooze_1w
                            2 -> R.string.reco_snooze_1m
                            else -> throw NoWhenBranchMatchedException()
                        }
                    )
                }.toTypedArray()
                t0 = SnoozeDuration.entries.map { it.name }.toTypedArray()
                H(
                    IntentPrivacy.summaryProvider()
                )
                C = ResultCallback(24.toByte())
                this@analysis.O(this)
            }
            SwitchPreferenceCompat(context).apply {
                B("devicecare_analysis_notifications")
                d0 = R.layout.v2_preference_item_view
                e0 = R.layout.v2_preference_item_switch
                Q = false
                I(R.string.reco_settings_notify)
                F(R.string.reco_settings_notify_sum)
                C = NotificationSettingHandler(this@DeviceCareSettingsFragment)
                this@analysis.O(this)
            }
            ListPreference(context).apply {
                B("devicecare_temperature_unit_choice")
                d0 = R.layout.v2_preference_item_view
                Q = false
                I(R.string.devicecare_temperature_unit_title)
                // Paired by position with the names in t0, so these three labels must follow the
                // order and count of TemperatureUnit.entries.
                s0 = arrayOf(
                    getString(R.string.devicecare_temperature_unit_automatic),
                    getString(R.string.devicecare_temperature_unit_celsius),
                    getString(R.string.devicecare_temperature_unit_fahrenheit)
                )
                t0 = TemperatureUnit.entries.map { it.name }.toTypedArray()
                H(IntentPrivacy.summaryProvider())
                C = ResultCallback(25.toByte())
                this@analysis.O(this)
            }
            // Built inside the analysis block but added to G0.h, so this category is a sibling of
            // analysis, not a child.
            PreferenceCategory(context).apply history@{
                B("devicecare_analysis_history")
                C(-1)
                I(R.string.reco_settings_group_history)
                G0.h.O(this)
                Preference(context).apply {
                    d0 = R.layout.v2_preference_item_view
                    I(R.string.reco_settings_clear_history)
                    F(R.string.reco_settings_clear_history_sum)
                    D = PreferenceActionHandler(context, this@DeviceCareSettingsFragment)
                    this@history.O(this)
                }
            }
        }
        // Runs once all rows exist, so each u lookup above can find its row.
        refreshPreferences()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
