/*
 * Builds a settings screen from an XML resource whose values go through Defaults.DEFAULT_PREFS,
 * then adds one hidden category at its end for launcher icon switches. Once the view exists, it
 * collects a flow of icon lists and reconciles one switch per icon id into that category.
 * launcherIconPrefs is the cache shared between passes, so existing switches are reused rather
 * than rebuilt. If the category has not been created yet, updates are skipped.
 */
package com.torlelio.superapp.product.mainhub.settings

import android.os.Bundle
import android.view.View
import androidx.lifecycle.coroutineScope
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.SwitchPreferenceCompat
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.screen.BaseSettingsPreferenceFragment
import kotlinx.coroutines.launch
import unnamed.CustomizeFlag
import unnamed.Defaults
import unnamed.FlagReader
import unnamed.LauncherIconEntry
import unnamed.LauncherIconHelper
import unnamed.NavSelectListener

class NextAppSettingsFragment : BaseSettingsPreferenceFragment() {

    var mainHubPreference: Preference? = null

    var launcherIconsSwitch: SwitchPreferenceCompat? = null

    var launcherIconsSwitchExtra: SwitchPreferenceCompat? = null

    // 动态生成的图标设置分区
    var launcherIconCategory: PreferenceCategory? = null

    // 缓存已创建的开关，key 为 iconId
    val launcherIconPrefs = LinkedHashMap<String, SwitchPreferenceCompat>()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        preferenceManager.preferenceDataStore = Defaults.DEFAULT_PREFS
        setPreferencesFromResource(R.xml.activity_preferences_nextapp, rootKey)
        // The category is added after the XML entries and starts hidden. Only
        // updateLauncherIconPrefs makes it visible.
        launcherIconCategory = PreferenceCategory(requireContext()).also {
            preferenceScreen.addPreference(it)
            it.isVisible = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 观察启动器图标列表变化，动态更新 UI
        viewLifecycleOwner.lifecycle.coroutineScope.launch {
            // Each emitted list triggers a full reconcile. Collection runs in the view lifecycle
            // scope, so it stops when the view is destroyed.
            LauncherIconHelper.observeLauncherIcons().collect { icons ->
                updateLauncherIconPrefs(icons)
            }
        }
    }

    /**
     * 根据最新 icon 列表动态同步 preference UI。
     */
    fun updateLauncherIconPrefs(icons: List<LauncherIconEntry>) {
        val category = launcherIconCategory ?: return
        val isFlagEnabled = FlagReader.read(CustomizeFlag.launcherIcons)
        // With the flag off, the category is hidden and the early return leaves the cached
        // switches and their category entries untouched.
        category.isVisible = isFlagEnabled && icons.isNotEmpty()
        if (!isFlagEnabled) return

        // For example, if the cache holds {a, b} and the new list is [b, c], then a is removed, b
        // is reused and c is created.
        val newIds = icons.map { it.info.id }.toSet()
        val oldIds = launcherIconPrefs.keys.toSet()

        // 移除已不存在的 preference
        (oldIds - newIds).forEach { id ->
            launcherIconPrefs.remove(id)?.also {
                category.removePreference(it)
            }
        }

        icons.forEachIndexed { index, entry ->
            val info = entry.info
            val label = entry.label
            val enabled = entry.enabled
            val iconId = info.id

            // 获取或创建
            val preference = launcherIconPrefs.getOrPut(iconId) {
                SwitchPreferenceCompat(requireContext()).apply {
                    key = "main_hub_launcher_icon_" + iconId
                    // Toggling stores nothing itself. The change is handed to NavSelectListener
                    // with this icon id.
                    isPersistent = false
                    A(true)
                    layoutResource = R.layout.preference_item_view
                    widgetLayoutResource = R.layout.preference_item_switch
                    onPreferenceChangeListener = NavSelectListener(this@NextAppSettingsFragment, iconId, 15)
                    category.addPreference(this)
                }
            }

            // The fields are rewritten on every pass, so reused switches follow the latest label,
            // state and icon. The index keeps the switch order equal to the list order.
            preference.apply {
                order = index
                title = label
                summary = getString(R.string.main_hub_launcher_icon_switch_sum, label)
                isChecked = enabled
                val iconResInt = info.iconRes
                setIcon(iconResInt)
                A(true)
            }
        }
    }

    companion object {

        const val DEFAULT_VALUE = 0x0
    }
}
