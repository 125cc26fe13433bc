/*
 * Shows information about intelligence models. After the view exists, the screen asks a
 * SettingsActivity host, if there is one, to show a search result, then launches
 * IntelligenceInfoLoader with this fragment. The companion helpers find a category or preference
 * by key and create it only when it is missing, so repeated calls refresh text without adding
 * duplicates.
 */
package com.torlelio.superapp.shared.settings.screen.general

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.torlelio.superapp.shared.settings.screen.BaseSettingsPreferenceFragment
import com.torlelio.superapp.shared.settings.screen.SettingsActivity
import kotlinx.coroutines.launch
import unnamed.IntelligenceInfoLoader
import unnamed.IntelligenceLabelSource
import unnamed.IntelligenceModel

class TorlelioIntelligenceInfoFragment : BaseSettingsPreferenceFragment() {
    /**
     * Being a LinkedHashMap, iteration follows insertion order.
     */
    @JvmField
    val preferencesByKey = LinkedHashMap<String, Preference>()

    // Uses the localized label when one is registered for the model, else its raw name.
    fun getDisplayName(model: IntelligenceModel): String {
        // Only the first label with a matching id is checked; if its getLabel returns null, the
        // raw model name is used even when a later label has the same id.
        val label = IntelligenceLabelSource.labels.firstOrNull { it.id == model.id }
        if (label != null) {
            val text = label.getLabel(requireContext())
            if (text != null) {
                return text
            }
        }
        return model.name
    }

    override fun w(s: String?, bundle: Bundle?) {
        val context = requireContext()
        val snapshot = G0.a(context)
        y(snapshot)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The safe cast skips the call instead of throwing when the host is another activity.
        val settingsActivity = activity as? SettingsActivity
        settingsActivity?.showSearchResultOnPhone("Example Assistant")
        viewLifecycleOwner.lifecycleScope.launch {
            IntelligenceInfoLoader(this@TorlelioIntelligenceInfoFragment).load()
        }
    }

    companion object {
        const val DEFAULT_INT = 0

        @JvmStatic
        fun bindInfoPreference(
            fragment: TorlelioIntelligenceInfoFragment,
            category: PreferenceCategory,
            key: String,
            title: String,
            summary: String
        ) {
            // Title and summary are set on every call; setup and adding to the category happen
            // only when no preference has this key yet.
            var preference = fragment.u(key) as Preference?
            if (preference == null) {
                preference = Preference(fragment.requireContext())
                preference.B(key)
                preference.Q = false
                preference.x(true)
                preference.D(true)
                preference.E()
                preference.A(false)
                preference.d0 = com.quanoro.tvsearch.R.layout.preference_item_view
                category.O(preference)
            }
            preference.J(title)
            preference.G(summary)
        }

        @JvmStatic
        fun getOrCreateCategory(
            fragment: TorlelioIntelligenceInfoFragment,
            key: String,
            titleRes: Int
        ): PreferenceCategory {
            // A key held by a preference that is not a PreferenceCategory makes this cast throw;
            // titleRes only applies on creation, so an existing category keeps its title.
            var category = fragment.u(key) as PreferenceCategory?
            if (category == null) {
                category = PreferenceCategory(fragment.requireContext())
                category.B(key)
                category.E()
                category.A(false)
                category.I(titleRes)
                fragment.G0.h.O(category)
            }
            return category
        }
    }
}
