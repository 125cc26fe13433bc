/*
 * Builds a settings screen from XML backed by a shared preference data store. It keeps a category
 * of per-app launcher-icon switches in step with a list of apps. A coroutine started in
 * onViewCreated supplies these lists. Each call to populateLauncherIcons removes switches for
 * packages no longer listed, creates switches for new ones and refreshes them all. A LinkedHashMap
 * keyed by package name carries the switches from one call to the next.
 */
package com.torlelio.superapp.product.mainhub.v2.settings

import android.os.Bundle
import android.view.View
import androidx.lifecycle.coroutineScope
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.SwitchPreferenceCompat
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.v2.screen.BaseSettingsPreferenceFragment
import kotlinx.coroutines.launch
import unnamed.CustomizeFlag
import unnamed.Defaults
import unnamed.FlagReader
import unnamed.LauncherIconChangeListener
import unnamed.LauncherIconsCollector
import unnamed.MainHubUiModel

class NextAppSettingsFragment : BaseSettingsPreferenceFragment() {

    /**
     * Maps each package name to its switch, so repeated calls reuse and update existing switches
     * rather than adding duplicates to the category.
     */
    val launcherIconSwitches = LinkedHashMap<String, SwitchPreferenceCompat>()

    var launcherIconCategory: PreferenceCategory? = null
    var secondarySwitch: SwitchPreferenceCompat? = null
    var launcherIconSwitch: SwitchPreferenceCompat? = null
    var headerPreference: Preference? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The store is set before the XML is inflated, so the preferences created from it read and
        // write through Defaults.instance.
        preferenceManager.preferenceDataStore = Defaults.instance
        setPreferencesFromResource(R.xml.v2_activity_preferences_nextapp, rootKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The collector runs in the view lifecycle scope and stops when the view is destroyed.
        viewLifecycleOwner.lifecycle.coroutineScope.launch(block = LauncherIconsCollector(this, null, 2))
    }

    fun populateLauncherIcons(uiApps: List<MainHubUiModel>) {
        // With no category set, the call does nothing.
        launcherIconCategory?.let { category ->
            val isCustomizationActive = FlagReader.read(CustomizeFlag.launcherIconsEnabled) as Boolean
            // The category is visible only when the flag is on and the list is non-empty. If the
            // flag value is not a Boolean, the cast throws. When the flag is off, the category is
            // hidden but its switches are left in place.
            category.isVisible = isCustomizationActive && uiApps.isNotEmpty()

            if (isCustomizationActive) {
                val activeMap = uiApps.map { it.key.packageName }.toSet()

                // Drop switches for apps that are no longer listed
                val removedKeys = launcherIconSwitches.keys - activeMap
                for (array in removedKeys) {
                    launcherIconSwitches.remove(array)?.let { switch ->
                        category.removePreference(switch)
                    }
                }

                for ((index, item) in uiApps.withIndex()) {
                    val label = item.label
                    val packageName = item.key.packageName

                    // A new switch is created only for a package not already in the map. Because
                    // isPersistent is false, the switch never stores its own checked state, and
                    // changes are routed to the listener with the package name.
                    val switch = launcherIconSwitches.getOrPut(packageName) {
                        SwitchPreferenceCompat(requireContext()).apply {
                            key = "main_hub_launcher_icon_$packageName"
                            isPersistent = false
                            isIconSpaceReserved = true
                            layoutResource = R.layout.v2_preference_item_view
                            widgetLayoutResource = R.layout.v2_preference_item_switch
                            onPreferenceChangeListener = LauncherIconChangeListener(this@NextAppSettingsFragment, packageName, 14)
                        }.also { sw -> category.addPreference(sw) }
                    }

                    // Update switch properties whether it's new or reused
                    switch.order = index
                    switch.title = label
                    switch.summary = getString(R.string.main_hub_launcher_icon_switch_sum, label)
                    switch.isChecked = item.checked
                    switch.icon = null
                    // The icon is cleared but its space stays reserved, so titles line up with
                    // those of other preferences.
                    switch.isIconSpaceReserved = true
                }
            }
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
