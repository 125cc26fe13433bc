package unnamed

import android.content.Context

/** Turning the battery reminder on schedules device care's daily reminder check. */
object BatteryReminder {
    @JvmStatic
    fun start(context: Context) = ReminderScheduler.schedule(context)
}
