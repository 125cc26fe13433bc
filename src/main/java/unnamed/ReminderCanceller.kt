package unnamed

import android.content.Context

/** Cancels device care's daily reminder check once no reminder switch is on. */
object ReminderCanceller {
    @JvmStatic
    fun cancel(context: Context) = ReminderScheduler.cancel(context)
}
