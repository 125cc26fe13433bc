/*
 * Shows the cursor style, size and color list preferences and gates them behind the
 * CURSOR_CUSTOMIZATION feature flag. The preferences read and write through
 * Defaults.DEFAULT_PREFS. The flag is read once when the view is created, then read again on each
 * emission of the registry's changes while the view is at least STARTED. While the flag is off,
 * both the click listener and onDisplayPreferenceDialog show the upgrade prompt instead of the
 * list dialog.
 */
package com.torlelio.superapp.product.quicksearch.customize.appearance

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.preference.DialogPreference
import androidx.preference.ListPreference
import androidx.preference.Preference

import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.screen.BaseSettingsPreferenceFragment
import com.torlelio.superapp.shared.settings.screen.SettingsActivity

import kotlinx.coroutines.launch

import unnamed.ControllerJob
import unnamed.CustomizationSource
import unnamed.Defaults
import unnamed.FeatureFlags
import unnamed.showUpgradePrompt

class CursorSettingsFragment : BaseSettingsPreferenceFragment() {

    /**
     * The three list preferences found in the inflated screen; filterNotNull drops any key missing
     * from the XML, so this can hold fewer than three.
     */
    var cursorPreferences: List<ListPreference> = emptyList()
    /**
     * Cached flag state, read by the click listeners and by onDisplayPreferenceDialog.
     */
    var cursorCustomizationEnabled: Boolean = false
    var viewLifecycleJob: ControllerJob? = null

    companion object {
        /**
         * onDisplayPreferenceDialog checks these keys, so they must match the keys looked up in
         * onViewCreated.
         */
        val CURSOR_PREFERENCE_KEYS = setOf(
            "tv_cursor_style",
            "tv_cursor_size",
            "tv_cursor_color"
        )
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Set before inflating, so the inflated preferences use this store for their values.
        preferenceManager.preferenceDataStore = Defaults.DEFAULT_PREFS
        setPreferencesFromResource(R.xml.activity_preferences_cursor, rootKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? SettingsActivity)?.showSearchResultOnPhone(getString(R.string.settings_cursor))
        // Read before the listeners are attached, so a click that comes before the collector's
        // first emission still sees the current flag.
        cursorCustomizationEnabled = FeatureFlags.registry.isEnabled(CustomizationSource.CURSOR_CUSTOMIZATION)
        
        cursorPreferences = listOf(
            findPreference<ListPreference>("tv_cursor_style"),
            findPreference<ListPreference>("tv_cursor_size"),
            findPreference<ListPreference>("tv_cursor_color")
        ).filterNotNull()
        
        cursorPreferences.forEach { preference ->
            preference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                if (cursorCustomizationEnabled) {
                    false
                } else {
                    requireContext().showUpgradePrompt("cursor_customization")
                    true
                }
            }
        }
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and subscribes to changes again
            // when it returns; the launched coroutine ends with the view lifecycle.
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                FeatureFlags.registry.changes.collect {
                    cursorCustomizationEnabled =
                        FeatureFlags.registry.isEnabled(CustomizationSource.CURSOR_CUSTOMIZATION)
                }
            }
        }  
    }

    @Suppress("DEPRECATION")
    override fun onDisplayPreferenceDialog(preference: androidx.preference.DialogPreference) {
        // Applies the same check when a dialog is requested, so a cursor dialog still shows the
        // prompt while the flag is off; dialogs for other keys go straight to the default
        // handling.
        val shouldInterceptDialog = preference.key in CURSOR_PREFERENCE_KEYS && !cursorCustomizationEnabled
        if (shouldInterceptDialog) {
            requireContext().showUpgradePrompt("cursor_customization")
            return
        }
        super.onDisplayPreferenceDialog(preference)
    }

    override fun onDestroyView() {
        viewLifecycleJob?.cancel()
        viewLifecycleJob = null
        // Drops the preference references so they are not held after the view is gone.
        cursorPreferences = emptyList()
        super.onDestroyView()
    }

}
