/*
 * Toolbar icon contract whose navIcon defaults to the implementer itself; the companion is both
 * the default instance, showing the back-arrow drawable, and a builder that packs a
 * DialogPreference's state into a Bundle under fixed keys, with extra value and choice keys for
 * text, list and multi-select preferences.
 */
package unnamed

import android.os.Bundle
import androidx.core.graphics.drawable.toBitmap
import androidx.preference.DialogPreference
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.MultiSelectListPreference
import com.quanoro.tvsearch.R

/**
 * Navigation icon of a screen's toolbar. The companion is the plain back arrow, and builds the
 * arguments of the settings' preference dialogs.
 */
interface NavIconState : ToolbarState.Icon {

    val navIcon: NavIconState get() = this

    /**
     * The companion implements the interface, so NavIconState can be passed as an icon.
     */
    companion object : NavIconState {
        private const val DIALOG_RESULT = "preference_dialog_result"

        override val resId: Int get() = R.drawable.common_ic_nav_back

        /** Arguments of the dialog of [preference]: its key, texts, layout and icon, and the result key. */
        @JvmStatic
        fun createDialogArguments(preference: DialogPreference, requestKey: String): Bundle = Bundle().apply {
            putString("key", preference.key)
            // The caller's request key, kept under DIALOG_RESULT beside the preference key.
            putString(DIALOG_RESULT, requestKey)
            // Falls back to the preference title when it has no dialog title.
            putCharSequence("PreferenceDialogFragment.title", preference.dialogTitle ?: preference.title)
            putCharSequence("PreferenceDialogFragment.positiveText", preference.positiveButtonText)
            putCharSequence("PreferenceDialogFragment.negativeText", preference.negativeButtonText)
            putCharSequence("PreferenceDialogFragment.message", preference.dialogMessage)
            putInt("PreferenceDialogFragment.layout", preference.dialogLayoutResource)
            // The icon is drawn into a Bitmap so it can go in as a Parcelable; null when there is
            // no icon.
            putParcelable("PreferenceDialogFragment.icon", preference.dialogIcon?.toBitmap())
            // The current value and choices of the dialog's preference type.
            when (preference) {
                is EditTextPreference -> putCharSequence("EditTextPreferenceDialogFragment.text", preference.text)
                is ListPreference -> {
                    // findIndexOfValue gives -1 when the value is null or not among the entry
                    // values.
                    putInt("ListPreferenceDialogFragment.index", preference.findIndexOfValue(preference.value))
                    putCharSequenceArray("ListPreferenceDialogFragment.entries", preference.entries)
                    putCharSequenceArray("ListPreferenceDialogFragment.entryValues", preference.entryValues)
                }
                is MultiSelectListPreference -> {
                    // The value set is copied into an ArrayList, the type putStringArrayList
                    // takes, and the changed flag starts false.
                    putStringArrayList("MultiSelectListPreferenceDialogFragmentCompat.values", ArrayList(preference.values))
                    putBoolean("MultiSelectListPreferenceDialogFragmentCompat.changed", false)
                    putCharSequenceArray("MultiSelectListPreferenceDialogFragmentCompat.entries", preference.entries)
                    putCharSequenceArray("MultiSelectListPreferenceDialogFragmentCompat.entryValues", preference.entryValues)
                }
            }
        }

        @JvmStatic
        fun dialogArguments(preference: DialogPreference, requestKey: String): Bundle =
            createDialogArguments(preference, requestKey)
    }
}
