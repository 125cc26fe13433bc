/*
 * Routes the remote screen's button clicks by action number to a key press, the quick search
 * sheet, the touchpad settings dialog, a disconnect, the discovery dialog or the text input
 * dialog; action 5 and numbers past 9 do nothing. The shared sendKey also serves the touchpad and
 * reports a missing connection through a snackbar. The touchpad settings dialog reads its two
 * saved preferences, and on OK writes them back and applies them to the touchpad view at once.
 */
package unnamed

import android.view.View
import android.widget.RadioGroup
import com.google.android.material.materialswitch.MaterialSwitch
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.dialog.AlertDialogBuilder
import com.torlelio.superapp.product.dpad.generated.RemoteKeyCode
import com.torlelio.superapp.product.dpad.v2.DpadActivity
import com.torlelio.superapp.product.dpad.v2.quicksearch.QuickSearchTvSheet

/** The clicks of the remote screen, by [action]: keys, dialogs, the quick search sheet. */
class DpadClickListener(private val activity: DpadActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> sendKey(activity, RemoteKeyCode.KEYCODE_HOME)
            1 -> sendKey(activity, RemoteKeyCode.KEYCODE_BACK)
            2 -> sendKey(activity, RemoteKeyCode.KEYCODE_MUTE)
            3 -> QuickSearchTvSheet().show(activity.supportFragmentManager, "dpad_quick_search")
            4 -> showTouchpadSettings()
            6 -> activity.viewModel.connection.disconnect()
            7 -> activity.showDiscoveryDialog(true)
            8 -> activity.showTextInputDialog()
            9 -> sendKey(activity, RemoteKeyCode.KEYCODE_POWER)
        }
    }

    private fun showTouchpadSettings() {
        val content = activity.layoutInflater.inflate(R.layout.v2_dialog_dpad_touchpad_settings, null)
        val group = content.findViewById<RadioGroup>(R.id.touchpad_sensitivity)
        val haptics = content.findViewById<MaterialSwitch>(R.id.touchpad_haptics)
        val ids = intArrayOf(R.id.touchpad_sensitivity_low, R.id.touchpad_sensitivity_normal, R.id.touchpad_sensitivity_high)
        val saved = AppPreferences.getString("dpad_touchpad_sensitivity", "NORMAL")
        // A saved name that matches no sensitivity, or none saved, falls back to NORMAL; the
        // ordinal picks the radio id, so ids must follow the enum's entry order.
        group.check(ids[(TouchpadSensitivity.entries.firstOrNull { it.name == saved } ?: TouchpadSensitivity.NORMAL).ordinal])
        haptics.isChecked = AppPreferences.getBoolean("dpad_touchpad_haptics", true)
        // On OK, a group with no checked button makes indexOf return -1, which is clamped to the
        // first sensitivity entry.
        val dialog = AlertDialogBuilder(activity)
            .setTitle(R.string.dpad_touchpad_settings)
            .setView(content)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val sensitivity = TouchpadSensitivity.entries[ids.indexOf(group.checkedRadioButtonId).coerceAtLeast(0)]
                AppPreferences.instance.store.preferences.edit()
                    .putString("dpad_touchpad_sensitivity", sensitivity.name)
                    .putBoolean("dpad_touchpad_haptics", haptics.isChecked)
                    .apply()
                // Applies the choice to the touchpad at once, besides saving it.
                activity.binding.touchpad.setSensitivity(sensitivity)
                activity.binding.touchpad.setHapticsEnabled(haptics.isChecked)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        dialog.setOnDismissListener(DialogDismissListener(activity, 4))
        activity.settingsDialog = dialog
        dialog.show()
    }

    companion object {
        /** Sends one key press to the TV; without a connection the user is told to connect first. */
        @JvmStatic
        fun sendKey(activity: DpadActivity, code: RemoteKeyCode) {
            // A false result from the connection's sendKey shows the connect-first message.
            if (!activity.viewModel.connection.sendKey(code)) {
                activity.showSnackbar(activity.getString(R.string.dpad_error_connect_first))
            }
        }
    }
}
