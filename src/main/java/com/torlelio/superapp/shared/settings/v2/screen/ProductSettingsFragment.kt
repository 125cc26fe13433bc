/*
 * Shows the product feature screen. It backs its preferences with Defaults.DEFAULT_PREFS, loads
 * the product XML, and gives each of four product rows a NavSelectListener carrying that row's
 * key. Once the view exists, a SettingsActivity host is asked to open the detail titled with the
 * app features string.
 */
package com.torlelio.superapp.shared.settings.v2.screen

import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import unnamed.Defaults
import unnamed.NavSelectListener
import unnamed.PreferenceHelper

class ProductSettingsFragment : BaseSettingsPreferenceFragment() {

  override fun onCreatePreferences(
    savedInstanceState: Bundle?,
    rootKey: String?,
  ) {
    preferenceManager.preferenceDataStore = Defaults.DEFAULT_PREFS
    setPreferencesFromResource(com.quanoro.tvsearch.R.xml.v2_activity_preferences_products, rootKey)
    // Keys not present in the XML are skipped by the safe call.
    for (key in listOf("nextapp_settings", "devicecare_settings", "filemanager_settings", "soundwave_settings")) {
      findPreference<Preference>(key)?.onPreferenceClickListener = NavSelectListener(this, key, 17)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    (activity as? SettingsActivity)?.openSettingsDetail(
      getString(com.quanoro.tvsearch.R.string.settings_app_features),
    )
    PreferenceHelper.applyTo(this)
  }
}
