package handlers

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.preference.Preference

/** Preference change listener; kind 1 applies the chosen app language (empty: the system's). */
class PreferenceChangeHandler(private val kind: Int) : Preference.OnPreferenceChangeListener {

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        if (kind == 1) {
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(newValue as String))
        }
        return true
    }
}
