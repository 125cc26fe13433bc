/*
 * An empty preference fragment: onCreatePreferences adds nothing, so the screen shows no rows.
 */
package com.torlelio.superapp.shared.settings.v2.screen

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat as PreferenceFragmentBase

class SettingsBlankFragment : PreferenceFragmentBase() {
  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) = Unit
}
