/*
 * Settings list adapter that draws the row whose key equals selectedKey as activated, and that
 * looks up a row's adapter position by its key.
 */
package unnamed

import android.annotation.SuppressLint
import androidx.preference.PreferenceGroupAdapter
import androidx.preference.PreferenceScreen
import androidx.preference.PreferenceViewHolder

/** The settings list adapter; with [marksSelection] the row of [selectedKey] is shown activated. */
@SuppressLint("RestrictedApi")
class PreferenceAdapter(screen: PreferenceScreen, private val marksSelection: Boolean) : PreferenceGroupAdapter(screen) {
    /**
     * Only applied when a row is bound, so rows already on screen keep their old state until they
     * are rebound.
     */
    var selectedKey: String? = null

    fun indexOfKey(key: String): Int = getPreferenceAdapterPosition(key)

    override fun onBindViewHolder(holder: PreferenceViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // A row without a key never matches, even when selectedKey is null.
        if (marksSelection) holder.itemView.isActivated = getItem(position)?.key.let { it != null && it == selectedKey }
    }
}
