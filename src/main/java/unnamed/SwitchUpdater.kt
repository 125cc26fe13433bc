package unnamed

import android.widget.CompoundButton

/** Sets a switch without its listener acting on the change, then runs [afterSet]. */
class SwitchUpdater(private val afterSet: () -> Unit, @Suppress("UNUSED_PARAMETER") kind: Byte) {
    var updating = false
        private set

    fun setCheckedSilently(switch: CompoundButton, checked: Boolean) {
        updating = true
        try {
            switch.isChecked = checked
        } finally {
            updating = false
        }
        afterSet()
    }
}
