/*
 * Maps a settings switch, picked by kind, to a boolean preference of the settings activity; every
 * kind other than 0 and 1 writes the cookie one.
 */
package listeners

import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatDelegate
import com.quanoro.quicksearch.main.SettingsActivity

/** App switches of the quick search settings: 0 dark theme (applied at once), 1 site storage, 2 third-party cookies. */
class SettingSwitchListener(private val activity: SettingsActivity, private val kind: Int) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                activity.setPreference("darktheme", isChecked)
                // Night mode changes at once, while the other switches only store their value.
                AppCompatDelegate.setDefaultNightMode(
                    if (isChecked) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
                )
            }
            1 -> activity.setPreference("storagepermission", isChecked)
            else -> activity.setPreference("blockcookies", isChecked)
        }
    }
}
