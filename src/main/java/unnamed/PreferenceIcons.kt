package unnamed

import androidx.preference.Preference
import com.quanoro.tvsearch.R

/** Rows built in code take the settings row layout, with [iconRes] as icon (none: no icon space). */
object PreferenceIcons {
    @JvmStatic
    fun setIcon(preference: Preference, iconRes: Int?) {
        preference.layoutResource = R.layout.v2_preference_item_view
        if (iconRes != null) preference.setIcon(iconRes)
        preference.isIconSpaceReserved = iconRes != null
    }

    @JvmStatic
    fun set(preference: Preference, iconRes: Int?) = setIcon(preference, iconRes)
}
