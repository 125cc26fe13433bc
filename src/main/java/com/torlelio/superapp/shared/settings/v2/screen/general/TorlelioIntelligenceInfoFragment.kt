/*
 * Builds an info screen in code, without XML: onCreatePreferences sets an empty screen, and
 * onViewCreated asks a SettingsActivity host to open the "Smart Assistant" detail. It then
 * launches IntelligenceInfoTask with the repository. The companion helpers look up a key before
 * creating anything, so calling them again updates existing entries instead of adding duplicates.
 */
package com.torlelio.superapp.shared.settings.v2.screen.general

import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.torlelio.superapp.shared.settings.v2.screen.BaseSettingsPreferenceFragment
import com.torlelio.superapp.shared.settings.v2.screen.SettingsActivity
import unnamed.CoroutineLauncher
import unnamed.IntelligenceInfoTask
import unnamed.IntelligenceItem
import unnamed.IntelligenceRepository
import unnamed.LabelResources
import unnamed.LifecycleScope
import java.util.LinkedHashMap

public class TorlelioIntelligenceInfoFragment : BaseSettingsPreferenceFragment() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Starts with an empty screen, and getOrCreateCategory later adds categories to it.
        preferenceScreen = preferenceManager.createPreferenceScreen(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? SettingsActivity)?.openSettingsDetail("Smart Assistant")
        val data = IntelligenceRepository.getInstance(requireContext())
        CoroutineLauncher.launch(
            LifecycleScope.of(viewLifecycleOwner.lifecycle),
            null,
            null,
            IntelligenceInfoTask(this, data, null),
            3,
        )
    }

    /**
     * Insertion-ordered map from key to Preference.
     */
    public val preferenceCache: LinkedHashMap<String, Preference> = LinkedHashMap()

    // Uses the localized label when one is registered for the item, else its own name.
    public fun IntelligenceItem.resolveLabel(): String =
        LabelResources.all.firstOrNull { it.key == this.key() }?.label(requireContext())
            ?: this.name

    public companion object {
        public const val DEFAULT_FLAG: Int = 0

        @JvmStatic
        public fun addInfoPreference(
            fragment: TorlelioIntelligenceInfoFragment,
            category: PreferenceCategory,
            key: String,
            title: String,
            summary: String,
        ) {
            // findPreference searches the whole screen by key, and only a newly created preference
            // is added to the given category. Because isPersistent is false, it never writes to
            // the data store.
            val pref = fragment.findPreference<Preference>(key) ?: Preference(fragment.requireContext()).apply {
                setKey(key)
                isPersistent = false
                isSelectable = true
                isCopyingEnabled = true
                isSingleLineTitle = false
                isIconSpaceReserved = false
                layoutResource = com.quanoro.tvsearch.R.layout.v2_preference_item_view
                category.addPreference(this)
            }

            // Title and summary are set on both the found and the created path, so a repeated call
            // refreshes the text.
            pref.setTitle(title)
            pref.setSummary(summary)
        }

        @JvmStatic
        public fun getOrCreateCategory(
            fragment: TorlelioIntelligenceInfoFragment,
            key: String,
            order: Int,
        ): PreferenceCategory {
            // order is passed to setTitle(Int), which treats it as a string resource id. An
            // existing category is returned unchanged, and only a new one is added to the screen.
            return fragment.findPreference<PreferenceCategory>(key) ?: PreferenceCategory(fragment.requireContext()).apply {
                setKey(key)
                isSingleLineTitle = false
                isIconSpaceReserved = false
                setTitle(order)
                fragment.preferenceScreen.addPreference(this)
            }
        }
    }
}
