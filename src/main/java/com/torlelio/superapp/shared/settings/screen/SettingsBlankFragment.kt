/*
 * Preference fragment that adds no preferences, so its screen stays empty.
 */
package com.torlelio.superapp.shared.settings.screen

import android.os.Bundle
import unnamed.PreferenceFragmentBase

class SettingsBlankFragment : PreferenceFragmentBase() {

    override fun onCreatePreferences(rootKey: String?, savedInstanceState: Bundle?) {
    }
}
