/*
 * Shows the cursor style, size and color list preferences, stored in Defaults.DEFAULT_PREFS, and
 * gates them on the cursor customization feature flag. onViewCreated reads the flag once into
 * customizationAllowed, casts the three preferences and launches a collector tied to the view
 * lifecycle, and onCollect then keeps the flag current from FeatureFlags3. onPreferenceEvent and
 * onDisplayPreferenceDialog both read that shared flag. While it is false, a kind-29 change
 * returns false and opening any cursor dialog shows an upgrade toast instead. onDestroyView
 * cancels customizationJob and empties the preference list.
 */
package com.torlelio.superapp.product.quicksearch.v2.customize.appearance

import android.os.Bundle
import android.view.View
import androidx.preference.ListPreference
import androidx.preference.Preference
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.v2.screen.BaseSettingsPreferenceFragment
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity
import unnamed.CancelableJob
import unnamed.CoroutineLauncher
import unnamed.CustomizationSource
import unnamed.Defaults
import unnamed.EffectCollector
import unnamed.FeatureFlags3
import unnamed.LifecycleScope
import unnamed.PreferenceChangeListener
import unnamed.ViewUtils

class CursorSettingsFragment : BaseSettingsPreferenceFragment(), EffectCollector.Owner {

    @JvmField
    var customizationAllowed = false

    @JvmField
    var customizationJob: CancelableJob? = null

    @JvmField
    var preferences: List<ListPreference> = emptyList()

    override fun onDestroyView() {
        customizationJob?.cancel()
        customizationJob = null

        preferences = emptyList()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? SettingsActivity)?.openSettingsDetail(getString(R.string.settings_cursor))

        // This is only the starting value, and the collector launched below overwrites it whenever
        // the flag changes while the view is shown.
        customizationAllowed = FeatureFlags3.instance.features.isEnabled(CustomizationSource.CURSOR_CUSTOMIZATION)

        // The casts throw if a key is absent from the XML or its preference is not a
        // ListPreference.
        preferences = arrayListOf(
            findPreference<Preference>("tv_cursor_style") as ListPreference,
            findPreference<Preference>("tv_cursor_size") as ListPreference,
            findPreference<Preference>("tv_cursor_color") as ListPreference
        )
        preferences.forEach {
            // Kind 29 here is the same kind that onPreferenceEvent answers with
            // customizationAllowed.
            it.onPreferenceChangeListener = PreferenceChangeListener(this, 29.toByte())
        }

        val owner = viewLifecycleOwner
        CoroutineLauncher.launch(
            LifecycleScope.scopeOf(owner.lifecycle), null, null,
            EffectCollector(owner, this, null, 4.toByte()), 3
        )
    }

    override fun onCreatePreferences(bundle: Bundle?, s: String?) {
        // The data store is set before inflating, so every preference inflated next uses it rather
        // than default shared preferences.
        preferenceManager.preferenceDataStore = Defaults.DEFAULT_PREFS
        setPreferencesFromResource(R.xml.v2_activity_preferences_cursor, s)
    }

    /** A cursor choice is kept only while cursor customization is unlocked. */
    override fun onPreferenceEvent(kind: Int, preference: Preference?, value: Any?): Boolean =
        if (kind == 29) customizationAllowed else super.onPreferenceEvent(kind, preference, value)

    /** Follows the unlock state of cursor customization while the view is shown. */
    override suspend fun onCollect(kind: Int, argument: Any?) {
        FeatureFlags3.instance.observe(CustomizationSource.CURSOR_CUSTOMIZATION).collect { customizationAllowed = it }
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        // Keys outside the cursor set, and cursor keys once customization is allowed, fall through
        // to the normal list dialog.
        if (
            preference.key in CURSOR_PREFERENCE_KEYS && !customizationAllowed
        ) {
            // 28 marks the trailing optional arguments as defaulted
            ViewUtils.showCustomizationUpgradeToast(requireContext(), "cursor_customization", null, 28)
            return
        }

        super.onDisplayPreferenceDialog(preference)
    }

    companion object {
        @JvmField
        val CURSOR_PREFERENCE_KEYS: Set<String> = setOf(
            "tv_cursor_style",
            "tv_cursor_size",
            "tv_cursor_color",
        )
    }
}
