package com.torlelio.superapp.shared.settings.v2.screen

import android.os.Bundle
import unnamed.PreferenceFragmentBase

/**
 * Adds no preferences and does not extend the base fragment, so it has no dialog or search
 * handling.
 */
class SettingsBlankFragment : PreferenceFragmentBase() {
  override fun onCreatePreferences(rootKey: String?, savedInstanceState: Bundle?) = Unit
}
