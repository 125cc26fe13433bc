/*
 * Builds the About settings screen from an XML resource, with preferences stored through Defaults,
 * and wires click handling and background loading onto it. onCreatePreferences inflates the screen
 * and sets up the intelligence version and labs entries. onViewCreated starts a coroutine on the
 * view lifecycle. bindPreferences alternates suspending IO-dispatcher work with assigning
 * PreferenceClick listeners; each listener gets this fragment and a distinct index, 0 to 9 across
 * the class. The preference fields are nullable, so every assignment uses a safe call and does
 * nothing while a field is null.
 */
package com.torlelio.superapp.shared.settings.screen.general

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.coroutineScope
import androidx.preference.Preference
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.screen.BaseSettingsPreferenceFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AboutBackgroundTask
import unnamed.AboutPreferenceLoader
import unnamed.AboutViewTask
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.BuildMode
import unnamed.BuildModeResolver
import unnamed.Defaults
import unnamed.FeatureFlags
import unnamed.LoaderState
import unnamed.PreferenceClick

internal class AboutSettingsFragment : BaseSettingsPreferenceFragment() {
    var feedbackPref: Preference? = null
    var intelligenceVersionPref: Preference? = null
    var licensesPref: Preference? = null
    var termsPref: Preference? = null
    var ratePref: Preference? = null
    var sharePref: Preference? = null
    var supportPref: Preference? = null
    var privacyPref: Preference? = null
    var changelogPref: Preference? = null
    var labsPref: Preference? = null

    /**
     * Evaluated when the fragment is constructed, so creating the fragment before
     * AppHolder.application is set throws IllegalStateException.
     */
    val packageId: String = AppIdProvider.getAppId(
        AppHolder.application ?: error("Application runtime is not initialized yet.")
    )

    var versionSummary: String? = null

    var buildSummary: String? = null

    var installSummary: String? = null

    /**
     * The check on isAdded matters because the suspending load can finish after the fragment has
     * been detached. A null or blank summary leaves the preference's summary and visibility
     * unchanged.
     */
    suspend fun loadIntelligenceSummary(context: Context) {
        val summary = LoaderState.load(context)
        if (isAdded && !summary.isNullOrBlank()) {
            intelligenceVersionPref?.summary = summary
            intelligenceVersionPref?.isVisible = true
        }
    }

    /**
     * Each withContext suspends the caller until its AboutPreferenceLoader block finishes on
     * Dispatchers.IO, so the listeners after it are assigned only once that block completes. The
     * two launches are not awaited and run on the view lifecycle scope, which cancels them when
     * the view is destroyed.
     */
    suspend fun bindPreferences() {
        withContext(Dispatchers.IO, AboutPreferenceLoader(this, null, 0))
        feedbackPref?.onPreferenceClickListener = PreferenceClick(this, 0)
        licensesPref?.onPreferenceClickListener = PreferenceClick(this, 1)
        termsPref?.onPreferenceClickListener = PreferenceClick(this, 2)
        withContext(Dispatchers.IO, AboutPreferenceLoader(this, null, 1))
        ratePref?.onPreferenceClickListener = PreferenceClick(this, 3)
        withContext(Dispatchers.IO, AboutPreferenceLoader(this, null, 2))
        sharePref?.onPreferenceClickListener = PreferenceClick(this, 4)
        supportPref?.onPreferenceClickListener = PreferenceClick(this, 5)
        privacyPref?.onPreferenceClickListener = PreferenceClick(this, 6)
        viewLifecycleOwner.lifecycle.coroutineScope.launch(Dispatchers.Main, block = AboutBackgroundTask(this, null, 1))
        changelogPref?.onPreferenceClickListener = PreferenceClick(this, 7)
        viewLifecycleOwner.lifecycle.coroutineScope.launch(Dispatchers.Main, block = AboutBackgroundTask(this, null, 2))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycle.coroutineScope.launch(block = AboutViewTask(this, null, 1))
    }

    override fun onCreatePreferences(rootKey: String?, savedInstanceState: Bundle?) {
        // The data store must be set before inflating, so the inflated preferences read and write
        // through Defaults rather than SharedPreferences.
        preferenceManager.preferenceDataStore = Defaults
        setPreferencesFromResource(R.xml.activity_preferences_about, rootKey)
        val vitePreference = findPreference<Preference>("torlelio_intelligence_version")
        if (vitePreference != null) {
            // The entry is hidden unless this flag, checked for this package id, is on; it
            // defaults to false.
            val labsEnabled =
                FeatureFlags.isEnabled(
                    "torlelio_intelligence_info",
                    packageId,
                    false
                )
            vitePreference.isVisible = labsEnabled
            // Throws when build info is missing; otherwise the summary gains the compatibility
            // suffix only when the resolver returns SAFE_COMPAT.
            if (AppHolder.buildInfo == null) {
                error("Application build info is not initialized yet.")
            } else {
                vitePreference.summary =
                    if (BuildModeResolver.resolve("12.30.0") == BuildMode.SAFE_COMPAT) {
                        "1.0.0 Beta (Compatibility)"
                    } else {
                        "1.0.0 Beta"
                    }
            }
            vitePreference.onPreferenceClickListener =
                PreferenceClick(this, 8)
        }
        // A layout without a "labs" key simply gets no listener, and no error is raised.
        val labsPreference = findPreference<Preference>("labs")
        if (labsPreference != null) {
            labsPreference.onPreferenceClickListener =
                PreferenceClick(
                    this,
                    9
                )
        }
    }
}
