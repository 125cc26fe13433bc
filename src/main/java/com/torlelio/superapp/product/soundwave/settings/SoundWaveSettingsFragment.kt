/*
 * Hosts the SoundWave preference screen. w assigns the shared settings data store to G0.d and
 * builds the screen from the soundwave preference XML. onViewCreated then starts a coroutine tied
 * to the view lifecycle that attaches PreferenceActions objects, indexed 0 to 3, to four
 * preferences. That coroutine next runs EffectCollector on the default dispatcher and, on SDK 37
 * or later, RefreshCollector on the main dispatcher. onDestroyView releases the held job objects
 * before the base teardown runs.
 */
package com.torlelio.superapp.product.soundwave.settings

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.lifecycle.coroutineScope
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.screen.BaseSettingsPreferenceFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.CallbackHolder
import unnamed.ControllerJob
import unnamed.EffectCollector
import unnamed.PreferenceActions
import unnamed.RefreshCollector
import unnamed.SettingsDataStore

class SoundWaveSettingsFragment : BaseSettingsPreferenceFragment() {
    /**
     * Resolved when the fragment is constructed, so creating it before AppHolder.application is
     * set throws from error() instead of yielding a fragment.
     */
    private val packageName: String =
        AppIdProvider.appId(
            AppHolder.application ?: error("Application runtime is not initialized yet."),
        )

    private var powerSwitchPreference: SwitchPreferenceCompat? = null
    private var effectSwitchPreference: SwitchPreferenceCompat? = null
    private var equalizerPreference: Preference? = null
    private var presetPreference: Preference? = null
    private var volumePreference: Preference? = null
    private var collectionJob: CallbackHolder? = null
    private var lifecycleJob: ControllerJob? = null
    private var pendingRefresh = false

    override fun w(
        rootKey: String?,
        bundle: Bundle?,
    ) {
        // The store is assigned before z, so it is already in place when the screen is built from
        // the XML.
        G0.d = SettingsDataStore.instance
        z(R.xml.activity_preferences_soundwave, rootKey)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Launched in the view lifecycle scope, so the coroutine is cancelled when the view is
        // destroyed, even if one of its withContext steps is still running.
        viewLifecycleOwner.lifecycle.coroutineScope.launch {
            bindPreferenceListeners()
        }
    }

    override fun onDestroyView() {
        collectionJob?.release()
        collectionJob = null
        lifecycleJob?.cancel()
        lifecycleJob = null
        super.onDestroyView()
    }

    suspend fun bindPreferenceListeners() {
        powerSwitchPreference?.C = PreferenceActions(this, 0)
        effectSwitchPreference?.C = PreferenceActions(this, 1)
        presetPreference?.C = PreferenceActions(this, 2)
        volumePreference?.C = PreferenceActions(this, 3)

        // withContext suspends until its block returns, so the SDK-gated RefreshCollector step
        // starts only after this collector finishes.
        withContext(
            Dispatchers.Default,
            EffectCollector(this, null, 14),
        )

        if (Build.VERSION.SDK_INT >= 37) {
            withContext(
                Dispatchers.Main,
                RefreshCollector(2, null, 29),
            )
        }
    }
}
