package unnamed

import androidx.preference.Preference

/** Accepts a custom search address only when it is a web address the query can be added to. */
class StaticPreferenceListener(@Suppress("UNUSED_PARAMETER") kind: Byte) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean =
        UrlParser.resolve(newValue as? String) != null
}
