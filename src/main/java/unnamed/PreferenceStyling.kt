/*
 * Styling helpers for settings rows: refresh passes a row, which may be null, to
 * LoaderState.decorate, and labelWithState wraps a locked label in the premium string.
 */
package unnamed

import android.content.Context
import androidx.preference.Preference
import com.quanoro.tvsearch.R

object PreferenceStyling {
    @JvmStatic
    fun refresh(preference: Preference?) = LoaderState.decorate(preference)

    /** [label], marked as a Premium choice when [locked]. */
    @JvmStatic
    fun labelWithState(context: Context, label: String, locked: Boolean): CharSequence =
        if (locked) context.getString(R.string.quicksearch_settings_premium_label, label) else label
}
