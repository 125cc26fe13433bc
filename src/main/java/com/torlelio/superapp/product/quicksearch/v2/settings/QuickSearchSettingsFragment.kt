/*
 * Quick search settings screen. onCreatePreferences inflates the preference XML with
 * Defaults.instance as its store and caches the preferences by key. Work is then done by coroutine
 * tasks: one binds the view when it is created, one runs on every resume, and setupPreferences
 * attaches listeners and passes an availability flag to a UI-side task. refreshPreferences
 * restyles the entries and rebuilds the download folder choices from the lockedDownloads and
 * showLockedLabel flags. updateHighlights owns refreshJob, and onDestroyView cancels it.
 */
package com.torlelio.superapp.product.quicksearch.v2.settings

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import com.quanoro.tvsearch.R
import com.torlelio.superapp.app.BaseApplication
import com.torlelio.superapp.shared.settings.v2.preferences.RenderableSwitchPreference
import com.torlelio.superapp.shared.settings.v2.screen.BaseSettingsPreferenceFragment
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.CancelableJob
import unnamed.ContextTask
import unnamed.CoroutineLauncher
import unnamed.Defaults
import unnamed.DispatcherProvider
import unnamed.HighlightHelper
import unnamed.LifecycleScope
import unnamed.ListUtils
import unnamed.PreconditionHelper
import unnamed.PreferenceStyling
import unnamed.ResultContract
import unnamed.SettingsCallback
import unnamed.SettingsTask
import unnamed.StaticPreferenceListener
import unnamed.ViewBindingTask

class QuickSearchSettingsFragment : BaseSettingsPreferenceFragment() {

    companion object {
        const val DEFAULT_MODE = 0
    }

    var historyPreference: Preference? = null
    var clearPreference: Preference? = null
    var lockPreference: Preference? = null
    var unlockPreference: Preference? = null
    var privacyPreference: Preference? = null
    var browserPreference: Preference? = null
    var nameEditPreference: EditTextPreference? = null
    var switchPreference: RenderableSwitchPreference? = null
    var downloadsPreference: ListPreference? = null
    var themePreference: ListPreference? = null
    var primaryPreference: ListPreference? = null
    var secondaryPreference: ListPreference? = null
    var keywordPreference: EditTextPreference? = null
    /**
     * Holds at most one highlight job at a time: updateHighlights cancels the old job before it
     * stores a new one, and onDestroyView cancels it too.
     */
    var refreshJob: CancelableJob? = null
    /**
     * hideUnavailable leaves the unlock entry out of the highlight, and skipFirstRun does the same
     * for the lock entry.
     */
    var hideUnavailable = false
    var skipFirstRun = false
    var showLockedLabel = false
    var lockedDownloads = false
    val appId: String
    /**
     * Registered in a property initializer, so the launcher exists from construction onward, as
     * the Activity Result API needs registration before the fragment is started.
     */
    val resultLauncher = registerForActivityResult(
        ResultContract(4.toByte()),
        SettingsCallback(this, 0.toByte())
    )

    init {
        val application: BaseApplication = AppHolder.application
            ?: PreconditionHelper.fail("Application runtime is not initialized yet.")
        appId = AppIdProvider.packageIdOf(application)
    }

    fun refreshPreferences() {
        // Re-enables the two lists, restyles four entries and restarts the highlights. It returns
        // early, after the highlights, when the downloads preference is missing.
        themePreference?.isEnabled = true
        primaryPreference?.isEnabled = true
        PreferenceStyling.refresh(themePreference)
        PreferenceStyling.refresh(lockPreference)
        PreferenceStyling.refresh(unlockPreference)
        PreferenceStyling.refresh(primaryPreference)
        updateHighlights()
        val preference = downloadsPreference ?: return
        val string = getString(R.string.action_downloads)
        // Without locked downloads only the public location can be chosen.
        if (!lockedDownloads) {
            preference.entries = arrayOf(string)
            preference.entryValues = arrayOf("public")
            return
        }
        val context: Context = requireContext()
        val string1 = getString(R.string.locked_downloads_title)
        // The entries and entryValues arrays keep the same order, so each label maps to its value:
        // "public" with the downloads label and "locked" with the locked title. When
        // showLockedLabel is false, labelWithState receives true.
        preference.entries = arrayOf(string, PreferenceStyling.labelWithState(context, string1, !showLockedLabel))
        preference.entryValues = arrayOf("public", "locked")
    }

    fun setPreferenceState(key: String, state: Boolean) {
        // Only changes visibility. A key that is not in the inflated XML does nothing.
        findPreference<Preference>(key)?.isVisible = state
    }

    /**
     * Listeners are attached first. The availability check then runs on the background dispatcher
     * and its result is cast to Boolean. If the fragment has no context, the check is skipped and
     * false is used. The flag is then handed to a SettingsTask on the UI dispatcher.
     */
    suspend fun setupPreferences() {
        historyPreference?.onPreferenceClickListener = SettingsCallback(this, 2.toByte())
        clearPreference?.onPreferenceClickListener = SettingsCallback(this, 3.toByte())
        privacyPreference?.onPreferenceClickListener = SettingsCallback(this, 4.toByte())
        browserPreference?.onPreferenceChangeListener = SettingsCallback(this, 5.toByte())
        secondaryPreference?.onPreferenceChangeListener = SettingsCallback(this, 6.toByte())
        keywordPreference?.onPreferenceChangeListener = StaticPreferenceListener(2.toByte())
        downloadsPreference?.onPreferenceChangeListener = SettingsCallback(this, 7.toByte())
        val applicationContext = context?.applicationContext
        val available: Boolean = if (applicationContext != null) {
            CoroutineLauncher.runOn(
                DispatcherProvider.background,
                ContextTask(applicationContext, null, 7.toByte())
            ) as Boolean
        } else {
            false
        }
        CoroutineLauncher.runOn(DispatcherProvider.ui, SettingsTask(this, available, null))
    }

    // Restarts the highlight for the visible lock and unlock entries that are not suppressed.
    fun updateHighlights() {
        refreshJob?.cancel()
        refreshJob = null
        val preference = lockPreference
        // Example: if the lock entry is visible and skipFirstRun is false, it is kept. If
        // skipFirstRun is true, it becomes null and nonNullOf drops it.
        val preference1 = if (preference == null || !preference.isVisible || skipFirstRun) null else preference
        val preference2 = unlockPreference
        val job = HighlightHelper.highlight(
            this,
            ListUtils.nonNullOf(
                arrayOf<Preference?>(
                    preference1,
                    if (preference2 != null && preference2.isVisible && !hideUnavailable) preference2 else null
                )
            )
        )
        refreshJob = job
        // HighlightHelper may return null, and then nothing is started and refreshJob stays null.
        job?.start()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The data store is set before inflation so that the inflated preferences read and write
        // through Defaults.instance.
        preferenceManager.preferenceDataStore = Defaults.instance
        setPreferencesFromResource(R.xml.v2_activity_preferences_quicksearch, rootKey)
        // A key that is missing from the XML leaves its field null, and the later safe calls then
        // skip it.
        historyPreference = findPreference("quicksearch_history")
        clearPreference = findPreference("clear_browsing_data")
        privacyPreference = findPreference("security_settings")
        browserPreference = findPreference("browser_engine")
        nameEditPreference = findPreference("browser_home_page")
        switchPreference = findPreference("block_thirdparty_cookies")
        downloadsPreference = findPreference("quicksearch_download_folder")
        themePreference = findPreference("browser_new_tab_page")
        primaryPreference = findPreference("search_engine")
        secondaryPreference = findPreference("browser_new_tab_position")
        keywordPreference = findPreference("sengine_search")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CoroutineLauncher.launch(
            LifecycleScope.scopeOf(viewLifecycleOwner.lifecycle),
            null,
            null,
            ViewBindingTask(this, view, null, 29.toByte()),
            3
        )
    }

    override fun onResume() {
        super.onResume()
        // A new task is launched on every resume, scoped to the view lifecycle, so it stops when
        // the view is destroyed.
        CoroutineLauncher.launch(
            LifecycleScope.scopeOf(viewLifecycleOwner.lifecycle),
            null,
            null,
            SettingsTask(this, null, 4.toByte()),
            3
        )
    }

    override fun onDestroyView() {
        // The highlight job is cancelled before super tears down the view it works on.
        refreshJob?.cancel()
        refreshJob = null
        super.onDestroyView()
    }

}
