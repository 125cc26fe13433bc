/*
 * Shows the device-care settings screen. createPreferences points the preference manager at a
 * shared data store and inflates the XML. Once the view exists, a coroutine tied to the view
 * lifecycle reads saved state off the main thread and then sets which preferences are visible and
 * enabled.
 */
package com.torlelio.superapp.product.devicecare.settings

import android.os.Bundle
import android.view.View
import androidx.lifecycle.coroutineScope
import androidx.preference.Preference
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.screen.BaseSettingsPreferenceFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppIdProvider
import unnamed.AppRuntime
import unnamed.Defaults
import unnamed.DeviceUtils

class DeviceCareSettingsFragment : BaseSettingsPreferenceFragment() {
    private val appDataPath: String
    private var cleanPreference: Preference? = null
    private var reminderPreference: Preference? = null

    companion object {
        const val DEFAULT_STATE = 0
    }

    init {
        // Runs at construction, so creating the fragment before AppRuntime.application is set
        // throws IllegalStateException.
        val application = AppRuntime.application ?: error("Application runtime is not initialized yet.")
        appDataPath = AppIdProvider.resolve(application)
    }

    private suspend fun updatePreferences() {
        // loadState runs on the IO dispatcher, and only its userPreference flag is kept.
        val started = withContext(Dispatchers.IO) {
            loadState(fragment = this@DeviceCareSettingsFragment).userPreference
        }
        // isAdded and activity are checked first because requireActivity throws if the fragment
        // was detached while the IO work ran.
        val isTv = isAdded && activity != null && DeviceUtils.isTelevision(requireActivity())

        if (isAdded) {
            cleanPreference?.isVisible = started
            // The reminder is not offered on TV devices
            reminderPreference?.isVisible = !isTv
            cleanPreference?.isEnabled = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Launched in the view lifecycle scope, so the update is cancelled if the view is
        // destroyed first.
        viewLifecycleOwner.lifecycle.coroutineScope.launch { updatePreferences() }
    }

    override fun createPreferences(rootKey: String?, bundle: Bundle?) {
        // Set before inflating so the inflated preferences read and write through
        // Defaults.DEFAULT_PREFS.
        preferenceManager.preferenceDataStore = Defaults.DEFAULT_PREFS
        setPreferencesFromResource(R.xml.activity_preferences_devicecare, rootKey)
    }
}
