/*
 * Extends the AI settings base with a switch list. The base inflates the features XML, and this
 * class appends a category holding one switch per feature that FeatureCatalog returns for the
 * app's package and the device's capabilities. When the view is created, the feature toggle task
 * is launched after the base task.
 */
package com.torlelio.superapp.shared.settings.v2.screen.general

import android.os.Bundle
import android.view.View
import androidx.lifecycle.coroutineScope
import androidx.preference.PreferenceCategory
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.v2.preferences.RenderableSwitchPreference
import kotlinx.coroutines.launch
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.DeviceUtils
import unnamed.FeatureCatalog
import unnamed.FeatureItem
import unnamed.FeatureToggleTask

class AiFeaturesSettingsFragment : AiSettingsFragment() {
    override val titleRes: Int
        get() = R.string.settings_ai_features

    override val preferencesXml: Int
        get() = R.xml.v2_activity_preferences_ai_features

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Must run first, because it sets the data store and inflates the screen that the category
        // joins.
        super.onCreatePreferences(savedInstanceState, rootKey)

        val category = PreferenceCategory(requireContext()).apply {
            key = "intelligence_models"
            setTitle(R.string.settings_ai_models)
        }

        // The category is attached before any switch is added, so each switch joins a hierarchy
        // that already has the fragment's preference manager and store; an empty feature list
        // leaves only the titled category.
        preferenceScreen.addPreference(category)

        val featureItems = getFeatureItems()

        featureItems.forEach { feature ->
            category.addPreference(RenderableSwitchPreference(requireContext()).apply {
                key = feature.key
                title = feature.title(requireContext())
                summary = feature.summary(requireContext())
                // A feature key never stored reads as on.
                setDefaultValue(true)
                layoutResource = R.layout.v2_preference_item_view
                widgetLayoutResource = R.layout.v2_preference_item_switch
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycle.coroutineScope.launch(block = FeatureToggleTask(this, null, 1))
    }

    fun getFeatureItems(): List<FeatureItem> {
        val application = AppHolder.application ?: error("Application runtime is not initialized yet.")
        val packageName = AppIdProvider.packageNameOf(application)
        val capabilities = DeviceUtils.capabilities(requireContext())

        return FeatureCatalog.features(packageName, capabilities)
    }
}
