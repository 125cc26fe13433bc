/*
 * Turns a battery-changed broadcast into the text of the battery page. The sticky intent extras
 * give the level, status, health, technology and voltage. The system battery service gives the
 * charge counter. The reminder switch is set from the stored preference. Nothing happens once the
 * fragment's view is gone.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.devicecare.v2.battery.BatteryFragment

/** Fills the battery page from each battery-changed broadcast, and shows the stored reminder switch. */
class BatteryStateReceiver(private val fragment: BatteryFragment, @Suppress("UNUSED_PARAMETER") kind: Byte) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The broadcast can arrive after the view is destroyed. In that case there is nothing to
        // fill.
        val view = fragment.view ?: return
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        // A scale of 0 or below falls back to 100, so the next division can't divide by zero.
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100).takeIf { it > 0 } ?: 100
        // The level is scaled to a percentage with integer division, e.g. level 45 of scale 50
        // gives 90. A missing level (-1) shows 0.
        val percent = if (level < 0) 0 else level * 100 / scale
        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
        val health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)
        // A full battery counts as charging, so the charging text and the icon still show at 100%.
        val charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
        val unknown = context.getString(R.string.devicecare_value_unknown)
        view.findViewById<TextView>(R.id.battery_level).text = context.getString(R.string.devicecare_battery_level, percent)
        view.findViewById<LinearProgressIndicator>(R.id.battery_progress).progress = percent
        view.findViewById<TextView>(R.id.battery_charge_status).setText(
            if (charging) R.string.devicecare_battery_charging else R.string.devicecare_battery_discharging,
        )
        view.findViewById<TextView>(R.id.battery_health).text = context.getString(
            R.string.devicecare_battery_health,
            context.getString(if (health == BatteryManager.BATTERY_HEALTH_GOOD) R.string.devicecare_battery_health_good else R.string.devicecare_battery_health_attention),
        )
        view.findViewById<TextView>(R.id.battery_technology).text = context.getString(
            R.string.devicecare_battery_technology,
            intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY)?.takeIf { it.isNotBlank() } ?: unknown,
        )
        view.findViewById<TextView>(R.id.battery_voltage).text = context.getString(
            R.string.devicecare_battery_voltage,
            intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0),
        )
        // The charge counter is in microampere-hours. A value of 0 or below, or no battery
        // service, gives null, which shows the unknown text.
        val capacity = (context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager)
            ?.getLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER)?.takeIf { it > 0 }
        view.findViewById<TextView>(R.id.battery_capacity).text = context.getString(
            R.string.devicecare_battery_capacity,
            capacity?.let { "${it / 1000} mAh" } ?: unknown,
        )
        view.findViewById<android.view.View>(R.id.charge_icon).visibility = if (charging) android.view.View.VISIBLE else android.view.View.GONE
        // The switch reflects the "battery_reminder" preference, which is false when never saved.
        fragment.setReminderChecked(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("battery_reminder", false))
    }
}
