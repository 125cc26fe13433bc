/*
 * Settings screen for product entries: it inflates activity_preferences_products backed by
 * DEFAULT_PREFS and gives each of four keyed entries its own ProductClickListener.
 */
package com.torlelio.superapp.shared.settings.screen

import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import com.quanoro.tvsearch.R
import unnamed.Defaults
import unnamed.ListFactory
import unnamed.ListUtils
import unnamed.ProductClickListener

class ProductSettingsFragment : BaseSettingsPreferenceFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The search-result title is shown only when the host is a SettingsActivity.
        val settingsActivity = getActivity() as? SettingsActivity
        settingsActivity?.showSearchResultOnPhone(
            getString(R.string.settings_app_features)
        )
        ListUtils.attach(this)
    }

    override fun onCreatePreferences(rootKey: String?, savedInstanceState: Bundle?) {
        // Set before inflation so the inflated preferences use this store.
        preferenceManager.preferenceDataStore = Defaults.DEFAULT_PREFS
        setPreferencesFromResource(
            R.xml.activity_preferences_products,
            rootKey
        )
        val productPreferenceKeys = ListFactory.listOf(
            arrayOf(
                "nextapp_settings",
                "devicecare_settings",
                "filemanager_settings",
                "soundwave_settings"
            )
        )
        for (key in productPreferenceKeys) {
            // Keys absent from the XML give null and are skipped.
            val preference: Preference? = findPreference(key)
            // Each listener is built with its own key.
            preference?.D = ProductClickListener(this, key, 18)
        }
    }
}
