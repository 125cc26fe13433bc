/*
 * Builds the quick-search settings screen from an XML preference resource whose values are read
 * and written through SettingsDataStore. onViewCreated starts bindPreferences on the view's
 * lifecycle scope. That method attaches listeners to the action and list preferences, works out an
 * access flag with SummaryLoader, and passes the flag to DownloadsOptionsUpdater. Each onResume
 * runs updateDownloadsOptions, which shows the folder lists, restarts the observer held in
 * summaryJob and rebuilds the download choices. startPreferenceObserver and onDestroyView both
 * cancel summaryJob, so at most one observer is kept and none outlives the view.
 */
package com.torlelio.superapp.product.quicksearch.settings

import android.os.Bundle
import android.view.View
import androidx.lifecycle.coroutineScope
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import com.torlelio.superapp.shared.settings.preferences.RenderableSwitchPreference
import com.torlelio.superapp.shared.settings.screen.BaseSettingsPreferenceFragment
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.ControllerJob
import unnamed.DownloadsOptionsUpdater
import unnamed.PreconditionHelper
import unnamed.PreferenceListener
import unnamed.SettingsDataStore
import unnamed.SummaryLoader
import unnamed.ViewAccessibility
import unnamed.ViewBinder
import unnamed.h8
import unnamed.ue2

class QuickSearchSettingsFragment : BaseSettingsPreferenceFragment() {

    private var firstActionPreference: Preference? = null
    private var secondActionPreference: Preference? = null
    private var downloadsPreference: Preference? = null
    private var secondaryDownloadsPreference: Preference? = null
    private var thirdActionPreference: Preference? = null
    private var fourthActionPreference: Preference? = null

    private var editTextPreference: EditTextPreference? = null
    private var switchPreference: RenderableSwitchPreference? = null

    private var downloadsListPreference: ListPreference? = null
    private var firstListPreference: ListPreference? = null
    private var secondListPreference: ListPreference? = null
    private var thirdListPreference: ListPreference? = null
    private var clearEditTextPreference: EditTextPreference? = null

    /**
     * Runs when the fragment is constructed and throws IllegalStateException if
     * AppHolder.application is still null at that moment, so the fragment must not be created
     * before the application is set.
     */
    private val appIdentifier: String = AppIdProvider.identifierFor(
        AppHolder.application ?: error("Application runtime is not initialized yet."),
    )

    /**
     * Registered in a property initializer, so registration happens during construction, before
     * the fragment starts, as the Activity Result API requires.
     */
    private val activityResultLauncher = registerForActivityResult(h8(4)) { stateWrapper ->
            val (state, _) = stateWrapper
            // Only a true first component has an effect: the first action's own click listener
            // runs again as if tapped. A false result is ignored.
            if (state) {
                // Does nothing if the preference or its listener is null.
                firstActionPreference?.let { it.onPreferenceClickListener?.onPreferenceClick(it) }
            }
        }

    /**
     * Holds the controller returned by ViewBinder.observe. It is replaced on each restart and
     * cancelled in onDestroyView.
     */
    private var summaryJob: ControllerJob? = null

    /**
     * The two hide flags filter what startPreferenceObserver observes. downloadsLockEnabled picks
     * one or two download choices, and downloadsPublicOnly is passed negated to formatLabel.
     */
    private var hideSecondaryDownloads: Boolean = false
    private var hidePrimaryDownloads: Boolean = false
    private var downloadsPublicOnly: Boolean = false
    private var downloadsLockEnabled: Boolean = false

    /**
     * Shows the download location preferences, restarts their observer and fills the
     * download folder list, adding the locked option when it is available.
     */
    private fun updateDownloadsOptions() {
        val permissionsManager = firstListPreference
        val folder = secondListPreference

        permissionsManager?.isVisible = true
        folder?.isVisible = true

        ViewAccessibility.hidePreference(permissionsManager)
        ViewAccessibility.hidePreference(downloadsPreference)
        ViewAccessibility.hidePreference(secondaryDownloadsPreference)
        ViewAccessibility.hidePreference(folder)
        // The observer restarts before the early return below, so it runs even when
        // downloadsListPreference is absent.
        startPreferenceObserver()

        // Without the list preference, its entries are left as they are.
        val public = downloadsListPreference ?: return
        val label = getString(com.quanoro.tvsearch.R.string.action_downloads)
        // Entries and entryValues pair by index. With the lock enabled, "public" maps to the
        // downloads label and "locked" to lockedTitle. Otherwise only "public" is offered.
        if (downloadsLockEnabled) {
            val lockedTitle = ViewAccessibility.formatLabel(
                requireContext(),
                getString(com.quanoro.tvsearch.R.string.locked_downloads_title),
                !downloadsPublicOnly,
            )
            public.entries = arrayOf(label, lockedTitle)
            public.entryValues = arrayOf("public", "locked")
        } else {
            public.entries = arrayOf(label)
            public.entryValues = arrayOf("public")
        }
    }

    /**
     * Enables or disables the preference with the given key, if it exists.
     */
    private fun setPreferenceEnabled(key: String, enabled: Boolean) {
        val preference = findPreference<Preference>(key)
        preference?.isEnabled = enabled
    }

    /**
     * Wires every listener before its first suspension point, so the listeners are attached even
     * if the coroutine is cancelled while loading.
     */
    private suspend fun bindPreferences() {
        firstActionPreference?.onPreferenceClickListener = PreferenceListener(
            this@QuickSearchSettingsFragment,
        )
        secondActionPreference?.onPreferenceClickListener = PreferenceListener(
            this@QuickSearchSettingsFragment,
        )
        thirdActionPreference?.onPreferenceClickListener =  PreferenceListener(
            this@QuickSearchSettingsFragment,
        )
        // The fourth action reacts to value changes, not clicks.
        fourthActionPreference?.onPreferenceChangeListener = PreferenceListener(
            this@QuickSearchSettingsFragment,
        )
        thirdListPreference?.onPreferenceChangeListener = PreferenceListener(
            this@QuickSearchSettingsFragment,
        )
        // The clear-text preference gets PreconditionHelper instead of PreferenceListener.
        clearEditTextPreference?.onPreferenceChangeListener =
            PreconditionHelper()

        downloadsListPreference?.onPreferenceChangeListener = PreferenceListener(
            this@QuickSearchSettingsFragment,
        )

        // Stays false when no context is attached, and DownloadsOptionsUpdater then receives
        // false.
        var hasAppAccess = false
        context?.applicationContext?.let { context ->
            hasAppAccess = withContext(ue2.b) {
                SummaryLoader(context)
            }
        }

        // Runs only after SummaryLoader has finished, because it needs hasAppAccess.
        withContext(ue2.a) {
            DownloadsOptionsUpdater(
                this@QuickSearchSettingsFragment,
                hasAppAccess,
            )
        }
    }

    /**
     * Restarts the controller for the download preferences that are currently shown.
     */
    private fun startPreferenceObserver() {
        // Cancelling first means that repeated onResume calls never leave two controllers running.
        summaryJob?.cancel()
        summaryJob = null

        // The list can hold zero, one or two items. For example, a visible primary preference with
        // hidePrimaryDownloads false and a hidden secondary one gives one item.
        val optional = listOfNotNull(
            downloadsPreference?.takeIf { it.isVisible && !hidePrimaryDownloads },
            secondaryDownloadsPreference?.takeIf { it.isVisible && !hideSecondaryDownloads },
        )

        // If observe returns null, summaryJob stays null and nothing is started.
        val controller = ViewBinder.observe(this, optional)
        summaryJob = controller
        controller?.start()
    }

    override fun onDestroyView() {
        // Cancelled before super so the job does not outlive the view it updates.
        summaryJob?.cancel()
        summaryJob = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        val runtime = viewLifecycleOwner.lifecycle
        // Uses the view lifecycle scope, so this work stops when the view is destroyed.
        runtime.coroutineScope.launch {
            updateDownloadsOptions()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val lifecycle = viewLifecycleOwner.lifecycle
        lifecycle.coroutineScope.launch {
            bindPreferences()
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Set before inflation so the inflated preferences take their initial values from
        // SettingsDataStore rather than SharedPreferences.
        preferenceManager.preferenceDataStore = SettingsDataStore
        setPreferencesFromResource(com.quanoro.tvsearch.R.xml.activity_preferences_quicksearch, rootKey)
    }
}
