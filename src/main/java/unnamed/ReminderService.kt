package unnamed

import android.content.Context

/** Stops device care's daily reminder check once no reminder switch is on. */
object ReminderService {
    @JvmStatic
    fun stop(context: Context) = ReminderScheduler.cancel(context)
}
