/*
 * Drives the About settings screen. onCreatePreferences inflates the about XML over the shared
 * default store and wires the labs row, and onViewCreated launches a task in the view's lifecycle
 * scope. startupSequentially runs three group binds on a background dispatcher and attaches
 * numbered click listeners to the preference slots between them. It then starts two update checks
 * on the IO dispatcher.
 */
package com.torlelio.superapp.shared.settings.v2.screen.general

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.coroutineScope
import androidx.preference.Preference
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.v2.screen.BaseSettingsPreferenceFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AboutInfoRepository
import unnamed.AboutViewTask
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.BindGroupTask
import unnamed.Defaults
import unnamed.PreferenceClickListener
import unnamed.UpdateCheckTask

class AboutSettingsFragment : BaseSettingsPreferenceFragment() {
    /**
     * Computed when the fragment is constructed, so creating it before AppHolder.application is
     * set throws IllegalStateException.
     */
    val packageName: String = AppIdProvider.packageNameOf(
        AppHolder.application ?: error("Application runtime is not initialized yet.")
    )

    /**
     * Every use goes through a safe call, so a slot that is still null gets no listener or summary
     * instead of failing.
     */
    var firstPreference    : Preference? = null
    var secondPreference   : Preference? = null
    var thirdPreference    : Preference? = null
    var fourthPreference   : Preference? = null
    var fifthPreference    : Preference? = null
    var sixthPreference    : Preference? = null
    var seventhPreference  : Preference? = null
    var eighthPreference   : Preference? = null
    var summaryPreference  : Preference? = null
    var licensePreference  : Preference? = null
    var labsPreference     : Preference? = null

    var pendingTitle:   String? = null
    var pendingKey:     String? = null
    var pendingSummary: String? = null

    // ── Lifecycle ────────────────────────────────────────────────────────────
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Set before inflation so the inflated preferences read and write through
        // Defaults.DEFAULT_PREFS, not the default shared preferences.
        preferenceManager.preferenceDataStore = Defaults.DEFAULT_PREFS
        setPreferencesFromResource(R.xml.v2_activity_preferences_about, rootKey)

        findPreference<Preference>("labs")?.apply {
            onPreferenceClickListener = PreferenceClickListener(this@AboutSettingsFragment, 9)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This scope is cancelled when the view is destroyed, so the task cannot outlive the view.
        viewLifecycleOwner.lifecycle.coroutineScope.launch(block = AboutViewTask(this, null, 0))
    }

    suspend fun loadSummary(context: Context) {
        val summary = AboutInfoRepository.loadSummary(context)
        // The repository call suspends, so the fragment may be detached when it returns; a null or
        // blank summary such as "  " leaves the row as it was, not hidden.
        if (isAdded && summary != null && !summary.isBlank()) {
            secondPreference?.summary = summary
            secondPreference?.isVisible = true
        }
    }

    fun isVariantPackage(): Boolean {
        return packageName == "com.quanoro.burnfix" || packageName == "com.quanoro.plus"
    }

    // Binds each preference group off the main thread, then attaches that group's click listeners.
    suspend fun startupSequentially() {
        // withContext suspends until the bind finishes and then resumes on the caller's
        // dispatcher, so each group's listeners are set only after that group is bound, on the
        // calling thread.
        withContext(Dispatchers.Default, BindGroupTask(this, null, 0))

        // Indices follow call order, not slot order: the third slot gets 1 and the sixth gets 2.
        firstPreference?.onPreferenceClickListener = PreferenceClickListener(this, 0)
        thirdPreference?.onPreferenceClickListener = PreferenceClickListener(this, 1)
        sixthPreference?.onPreferenceClickListener = PreferenceClickListener(this, 2)
        fourthPreference?.onPreferenceClickListener = PreferenceClickListener(this, 3)

        withContext(Dispatchers.Default, BindGroupTask(this, null, 1))

        fifthPreference?.onPreferenceClickListener = PreferenceClickListener(this, 4)

        withContext(Dispatchers.Default, BindGroupTask(this, null, 2))

        seventhPreference?.onPreferenceClickListener = PreferenceClickListener(this, 5)
        eighthPreference?.onPreferenceClickListener = PreferenceClickListener(this, 6)
        summaryPreference?.onPreferenceClickListener = PreferenceClickListener(this, 7)

        // launch returns at once, so the license listener does not wait for this check, and both
        // checks run concurrently.
        viewLifecycleOwner.lifecycle.coroutineScope.launch(Dispatchers.IO, block = UpdateCheckTask(this, null, 1))

        licensePreference?.onPreferenceClickListener = PreferenceClickListener(this, 8)

        viewLifecycleOwner.lifecycle.coroutineScope.launch(Dispatchers.IO, block = UpdateCheckTask(this, null, 2))
    }
}
