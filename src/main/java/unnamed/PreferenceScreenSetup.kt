package unnamed

import androidx.preference.PreferenceGroup

object PreferenceScreenSetup {
    /** Rows without an icon keep no space for one. */
    fun prepare(group: PreferenceGroup) {
        for (i in 0 until group.preferenceCount) {
            val preference = group.getPreference(i)
            if (preference.icon == null) preference.isIconSpaceReserved = false
            if (preference is PreferenceGroup) prepare(preference)
        }
    }
}
