/*
 * Builds the browser settings screen from an XML preference resource whose values go through
 * SettingsDataStore. Once the view exists, it launches BrowserPreferenceUpdater on the view's
 * lifecycle scope. The job kept in the ViewBundle is cancelled and cleared when the view is
 * destroyed.
 */
package com.torlelio.superapp.product.quicksearch.settings.browser

import android.os.Bundle
import android.view.View
import androidx.lifecycle.coroutineScope
import androidx.preference.Preference
import com.torlelio.superapp.shared.settings.screen.BaseSettingsPreferenceFragment
import kotlinx.coroutines.launch
import unnamed.BrowserPreferenceUpdater
import unnamed.JobHandle
import unnamed.SettingsDataStore
import unnamed.ViewBundle

class BrowserSettingsFragment : BaseSettingsPreferenceFragment() {

    var browserPreference: Preference? = null

    /**
     * Holds the job slot that onDestroyView reads and clears.
     */
    private val job = ViewBundle(this, 10)

    override fun onDestroyView() {
        val bundle = job
        // The nullable cast accepts an empty slot. Clearing the slot afterwards lets a recreated
        // view start fresh.
        val runningJob = bundle.job as JobHandle?
        runningJob?.cancel(null)
        bundle.job = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycle.coroutineScope.launch {
            // Tied to the view lifecycle, so it ends with the view.
            BrowserPreferenceUpdater(this@BrowserSettingsFragment, view)
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Set before inflation so initial values come from SettingsDataStore.
        preferenceManager.preferenceDataStore = SettingsDataStore
        setPreferencesFromResource(com.quanoro.tvsearch.R.xml.activity_preferences_browser, rootKey)
    }
}
