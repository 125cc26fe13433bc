package listeners

import android.widget.CompoundButton
import com.quanoro.quicksearch.main.SettingsActivity

/** Page switches of the quick search settings: 0 darken websites, 1 block images, 2 windows opened by scripts. */
class WebsiteSettingListener(private val activity: SettingsActivity, private val kind: Int) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        activity.setPreference(
            when (kind) {
                0 -> "darkenwebsites"
                1 -> "blockimages"
                else -> "javascriptwindows"
            },
            isChecked
        )
    }
}
