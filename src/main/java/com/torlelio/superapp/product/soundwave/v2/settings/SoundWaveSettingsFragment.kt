/*
 * Shows the sound settings list, whose rows read and write through SoundWaveSharedPreferences, and
 * applies user changes. The two mode rows go to the activity-scoped EqualizerViewModel, and the
 * volume row goes straight to the AudioManager. After the view is created, a coroutine in the view
 * lifecycle scope runs SettingsLoader. initPreferences attaches a change listener to each of the
 * three rows that are set, then runs two suspending steps. onDestroyView releases volumeJob and
 * cancels preferenceController.
 */
package com.torlelio.superapp.product.soundwave.v2.settings

import android.media.AudioManager
import android.os.Build
import androidx.lifecycle.ViewModelProvider
import unnamed.AudioServices
import unnamed.EqualizerViewModel
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.v2.screen.BaseSettingsPreferenceFragment
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.CallbackHolder
import unnamed.CancelableJob
import unnamed.PreferenceChangeListener
import unnamed.SettingsLoader
import unnamed.SoundWaveSharedPreferences
import unnamed.StateSync
import unnamed.SuspendTask
import unnamed.ue2

class SoundWaveSettingsFragment : BaseSettingsPreferenceFragment() {
    var globalModePreference: SwitchPreferenceCompat? = null
    var lowLatencyPreference: SwitchPreferenceCompat? = null
    var aboutPreference: Preference? = null
    var volumePreference: Preference? = null
    var volumeJob: CallbackHolder? = null
    var isUpdatingPreferences = false
    var preferenceController: CancelableJob? = null
    /**
     * Read when the fragment is constructed, so creating it before the application holder is set
     * throws IllegalStateException.
     */
    val applicationKey: String =
        AppIdProvider.getAppId(AppHolder.application ?:
            throw IllegalStateException("Application runtime is not initialized yet."))
    
    override fun onDestroyView() {
        // Both are released and nulled before super, so a later view of the same fragment starts
        // without the old job or controller.
        volumeJob?.release()
        volumeJob = null
        preferenceController?.cancel()
        preferenceController = null
        super.onDestroyView()
    }
    
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Set before inflating the XML, so the inflated preferences load and save through this
        // store instead of the default shared preferences.
        preferenceManager.preferenceDataStore = SoundWaveSharedPreferences
        setPreferencesFromResource(R.xml.v2_activity_preferences_soundwave, rootKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch(block = SettingsLoader(this, null, 2.toByte()))
    }

    suspend fun initPreferences() {
        // Safe calls skip any row field that is still null at this point, leaving that row without
        // a listener.
        globalModePreference?.onPreferenceChangeListener = PreferenceChangeListener(this, 0.toByte())
        lowLatencyPreference?.onPreferenceChangeListener = PreferenceChangeListener(this, 1.toByte())
        volumePreference?.onPreferenceChangeListener = PreferenceChangeListener(this, 2.toByte())
        withContext(ue2.a, StateSync(this, null, 13.toByte()))
        // The second step runs only on SDK level 37 and above.
        if (Build.VERSION.SDK_INT >= 37) {
            withContext(ue2.b, SuspendTask(2, null, 28.toByte()))
        }
    }

    /** Rows the user changed: 0 global mode and 1 low latency (through the shared sound state), 2 the media volume. */
    override fun onPreferenceEvent(kind: Int, preference: Preference?, value: Any?): Boolean {
        // Kinds above 2 go to the base class. For the rest, a set isUpdatingPreferences returns
        // true without touching the view model or the volume.
        if (kind > 2) return super.onPreferenceEvent(kind, preference, value)
        if (isUpdatingPreferences) return true
        // Scoped to the activity, so this returns the same EqualizerViewModel instance as any
        // other lookup of that class on the same activity.
        val viewModel = ViewModelProvider(requireActivity(), EqualizerViewModel.Factory)[EqualizerViewModel::class.java]
        // value is cast without a check: to a Boolean for kinds 0 and 1, and to an Int for the
        // volume. A null AudioManager leaves the volume unchanged, and flag 0 requests no volume
        // UI.
        when (kind) {
            0 -> viewModel.setGlobalMode(value as Boolean)
            1 -> viewModel.setLowLatencyMode(value as Boolean)
            else -> AudioServices.audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, value as Int, 0)
        }
        return true
    }

    companion object {
        @JvmField
        val DEFAULT_VALUE = 0
    }
}
